/*
 * Binds dashboard menu tiles from a list of MenuData into a RecyclerView. Each row shows an icon,
 * a title, and either an animated number or plain text taken from the item's count string.
 * RecyclerView calls onCreateViewHolder to inflate a row and look up its views once in ViewHolder.
 * onBindViewHolder then hands off to setData, which fills the row for a position and reports taps
 * to the ClickHandle as the bound position. Construction also initializes the shared ImageLoader
 * singleton with a default configuration.
 */
package com.dalderix.ppsavanimaster.adaptor;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalderix.ppsavanimaster.R;
import com.dalderix.ppsavanimaster.interfac.ClickHandle;
import com.dalderix.ppsavanimaster.model.MenuData;
import com.dalderix.ppsavanimaster.widget.countingTextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class TeacherDashboardRecycleAdapter extends RecyclerView.Adapter<TeacherDashboardRecycleAdapter.ViewHolder> {

    Context context;
    ImageLoader imageLoader;
    /**
     * Kept by reference, so later changes to the list show only after the caller notifies the
     * adapter.
     */
    ArrayList<MenuData> list;
    /**
     * Receives the position of a tapped tile.
     */
    ClickHandle clickHandle;


    public TeacherDashboardRecycleAdapter(Context context, ArrayList<MenuData> list, ClickHandle clickHandle) {
        this.context = context;
        this.list = list;
        this.clickHandle = clickHandle;
        initialize();
    }


    @Override
    public TeacherDashboardRecycleAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets the parent's layout params apply while
        // RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_teacher_dashboard_recycle, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TeacherDashboardRecycleAdapter.ViewHolder holder, int position) {
        setData(holder, position);
    }


    /**
     * Visibility and text size are set on both branches because a recycled holder keeps whatever
     * the previous position left on it.
     */
    public void setData(ViewHolder holder, final int position) {
        holder.imgv_icon.setImageResource(list.get(position).getImage());
        holder.imgv_icon.setColorFilter(context.getResources().getColor(R.color.menu_img_color));
        holder.txt_title.setText(list.get(position).getTitle());
        // The pattern matches any count containing at least one digit: "12" takes the animated
        // branch, while "" or "N/A" is shown as plain text.
        if (list.get(position).getCount().matches(".*\\d.*")) {
            holder.txt_count.setVisibility(View.VISIBLE);
            holder.txt_text_no_count.setVisibility(View.GONE);
            // Starting from 0 makes the number count up to its value on every bind, including
            // rebinds while scrolling.
            holder.txt_count.setStartValue(0);
            holder.txt_count.setEndValue(Integer.parseInt(list.get(position).getCount()));
            holder.txt_count.animateFromZerotoCurrentValue();
        } else {
            holder.txt_count.setVisibility(View.GONE);
            holder.txt_text_no_count.setVisibility(View.VISIBLE);
            holder.txt_text_no_count.setText(list.get(position).getCount());
        }
        // Only a tile titled Students, compared ignoring case, gets the larger sizes.
        if (list.get(position).getTitle().equalsIgnoreCase("Students")) {
            // Dividing the pixel dimension by screen density turns it back into a
            // density-independent value, which setTextSize reads as sp. For instance, 60 px at
            // density 3.0 gives 20, and the int cast drops any fraction.
            holder.txt_count.setTextSize((int) (context.getResources().getDimension(R.dimen._23sdp) / context.getResources().getDisplayMetrics().density));
            holder.txt_text_no_count.setTextSize((int) (context.getResources().getDimension(R.dimen._23sdp) / context.getResources().getDisplayMetrics().density));
            holder.txt_title.setTextSize((int) (context.getResources().getDimension(R.dimen._16sdp) / context.getResources().getDisplayMetrics().density));
        } else {
            holder.txt_count.setTextSize((int) (context.getResources().getDimension(R.dimen._15sdp) / context.getResources().getDisplayMetrics().density));
            holder.txt_text_no_count.setTextSize((int) (context.getResources().getDimension(R.dimen._15sdp) / context.getResources().getDisplayMetrics().density));
            holder.txt_title.setTextSize((int) (context.getResources().getDimension(R.dimen._13sdp) / context.getResources().getDisplayMetrics().density));
        }
        // This listener replaces any listener set earlier on this recycled row and reports the
        // position this row was bound with.
        holder.ll_main.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                clickHandle.click(position);
            }
        });

    }


    @Override
    public int getItemCount() {
        return list.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgv_icon;
        TextView txt_title,txt_text_no_count;
        countingTextView txt_count;
        LinearLayout ll_main;


        public ViewHolder(View view) {
            super(view);
            imgv_icon = view.findViewById(R.id.imgv_icon);
            txt_title = view.findViewById(R.id.txt_title);
            txt_count = view.findViewById(R.id.txt_count);
            txt_text_no_count = view.findViewById(R.id.txt_text_no_count);
            ll_main = view.findViewById(R.id.ll_main);
        }
    }


    /**
     * ImageLoader is a process-wide singleton, so this configures the one instance every caller of
     * getInstance shares.
     */
    private void initialize() {
        imageLoader = ImageLoader.getInstance();
        // Create global configuration and initialize ImageLoader with this configuration
        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(context);
        imageLoader.init(config);
    }
}
