/*
 * RecyclerView adapter for a row of ParentAppData cards. Each card shows a name, a percentage, a
 * sub total over a main total, an icon and a circular progress ring. onCreateViewHolder inflates
 * row_parent_app and the holder finds its views once, then onBindViewHolder hands every bind to
 * setData. Building the adapter also initializes the shared ImageLoader singleton with a default
 * configuration.
 */
package com.dalderix.ppsavanimaster.adaptor;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalderix.ppsavanimaster.R;
import com.dalderix.ppsavanimaster.model.ParentAppData;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.white.progressview.CircleProgressView;

import java.util.ArrayList;

public class ParentsAppRecycleViewAdapter extends RecyclerView.Adapter<ParentsAppRecycleViewAdapter.HorizontalViewHolder> {

    ImageLoader imageLoader;
    Context context;
    ArrayList<ParentAppData> list;

    public ParentsAppRecycleViewAdapter(Context context, ArrayList<ParentAppData> list) {
        this.list = list;
        this.context = context;
        initialize();
    }

    private void initialize() {

        imageLoader = ImageLoader.getInstance();
        // The default configuration is built from the context passed to the constructor.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
    }

    @Override
    public HorizontalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Passing parent with false gives the row the RecyclerView's layout params without
        // attaching it, since RecyclerView adds the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_parent_app, parent, false);


        return new HorizontalViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HorizontalViewHolder holder, int position) {

        setData(holder, position);

    }

    public void setData(HorizontalViewHolder holder, int position) {
        holder.txt_title.setText(list.get(position).getName());
        // Concatenating with an empty string passes the percentage as text. A plain int argument
        // to setText would be taken as a string resource id.
        holder.txt_percent.setText("" + list.get(position).getPercentage());
        // Shows the two totals with a slash, e.g. sub total 12 and main total 20 give "12 / 20".
        holder.txt_count.setText(list.get(position).getSubTotal() + " / " + list.get(position).getMainTotal());
        holder.imgv_icon.setImageResource(list.get(position).getImage());
        // Each bind restarts the ring from 0 up to the percentage cast to int, e.g. 75.9 becomes
        // 75, with 3000 as the duration argument.
        holder.circle_progress.setProgressInTime(0, (int) list.get(position).getPercentage(), 3000);
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    public class HorizontalViewHolder extends RecyclerView.ViewHolder {
        TextView txt_title, txt_count, txt_percent;
        ImageView imgv_icon;
        CircleProgressView circle_progress;

        public HorizontalViewHolder(View itemView) {
            super(itemView);
            txt_title = itemView.findViewById(R.id.txt_title);
            txt_count = itemView.findViewById(R.id.txt_count);
            txt_percent = itemView.findViewById(R.id.txt_percent);
            imgv_icon = itemView.findViewById(R.id.imgv_icon);
            circle_progress = itemView.findViewById(R.id.circle_progress);

        }
    }
}
