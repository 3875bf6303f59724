/*
 * Binds app-update rows from ParentAppData items into a RecyclerView. Each row shows a name,
 * percentage, version, a "sub / main" count, an icon and a horizontal progress bar that animates
 * to the percentage. onCreateViewHolder inflates row_update_app, HorizontalViewHolder looks up its
 * views once, and onBindViewHolder passes each position to setData. Construction also initializes
 * the shared ImageLoader singleton with a default configuration.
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
import com.white.progressview.HorizontalProgressView;

import java.util.ArrayList;

public class UpdateAppRecycleViewAdapter extends RecyclerView.Adapter<UpdateAppRecycleViewAdapter.HorizontalViewHolder> {

    ArrayList<ParentAppData> list;
    Context context;
    ImageLoader imageLoader;

    /**
     * The list is held by reference and read on every bind.
     */
    public UpdateAppRecycleViewAdapter(Context context, ArrayList<ParentAppData> list) {
        this.list = list;
        this.context = context;
        initialize();
    }


    private void initialize() {
        imageLoader = ImageLoader.getInstance();
        // Create global configuration and initialize ImageLoader with this configuration
        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(context);
        imageLoader.init(config);
    }

    @Override
    public HorizontalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView attaches the row itself while the parent's layout
        // params still apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_update_app, parent, false);
        return new HorizontalViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HorizontalViewHolder holder, int position) {
        setData(holder, position);
    }


    public void setData(HorizontalViewHolder holder, int position) {
        holder.txt_title.setText(list.get(position).getName());
        // Appending "" hands setText a String, so a numeric value is shown as text rather than
        // taken as a resource id.
        holder.txt_percent.setText(list.get(position).getPercentage() + "");
        holder.txt_version.setText(list.get(position).getVersion() + "");
        // For subTotal 3 and mainTotal 10 this shows "3 / 10".
        holder.txt_count.setText(list.get(position).getSubTotal() + " / " + list.get(position).getMainTotal());
        holder.imgv_icon.setImageResource(list.get(position).getImage());
        // On each bind the bar animates from 0 to the percentage over 3000 ms; the int cast drops
        // any fraction, so 72.6 ends at 72.
        holder.circle_progress.setProgressInTime(0, (int) list.get(position).getPercentage(), 3000L);
    }


    public class HorizontalViewHolder extends RecyclerView.ViewHolder {
        TextView txt_title, txt_percent, txt_version, txt_count;
        ImageView imgv_icon;
        HorizontalProgressView circle_progress;

        public HorizontalViewHolder(View view) {
            super(view);
            txt_title = view.findViewById(R.id.txt_title);
            txt_version = view.findViewById(R.id.txt_version);
            txt_percent = view.findViewById(R.id.txt_percent);
            txt_count = view.findViewById(R.id.txt_count);
            imgv_icon = view.findViewById(R.id.imgv_icon);
            circle_progress = view.findViewById(R.id.circle_progress);

        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
