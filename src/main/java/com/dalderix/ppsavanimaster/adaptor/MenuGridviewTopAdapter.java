/*
 * Supplies the dashboard grid cells for a list of MainDashMenuData, each showing an icon, a title
 * and either a counter or a second image. getView inflates row_main_dash_grid_top only when the
 * grid has no cell to recycle, caches the child views in a Holder stored as the cell's tag, and
 * then calls setData to fill the cell from the item at that position. The caller's list is kept by
 * reference, not copied, so getCount and setData always read its current contents.
 */
package com.dalderix.ppsavanimaster.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalderix.ppsavanimaster.R;
import com.dalderix.ppsavanimaster.model.MainDashMenuData;
import com.dalderix.ppsavanimaster.widget.countingTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MenuGridviewTopAdapter extends BaseAdapter {



    /**
     * Caches the views that setView looks up, so binding a recycled cell does not call
     * findViewById again.
     */
    private class Holder {
        ImageView imgv_icon;
        countingTextView txt_count;
        TextView txt_title;
        ImageView imgv_add;
        LinearLayout ll_main;
    }

    Context context;
    ArrayList<MainDashMenuData> list;

    ImageLoader imageLoader;

    public MenuGridviewTopAdapter(Context context, ArrayList<MainDashMenuData> list) {
        this.context = context;
        this.list = list;
        initialize();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Holder holder;
        // A null view means there is no cell to reuse, so one is inflated and its holder attached
        // as the tag. The else branch reads that tag back, which works only because every cell
        // this grid recycles came from this branch.
        if (view == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new Holder();

            view = layoutInflater.inflate(R.layout.row_main_dash_grid_top, null);
            setView(view, holder);

            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        // Binding runs on both paths, so a recycled cell is overwritten with the data of its new
        // position.
        setData(holder, position);

        return view;
    }


    private void setView(View view, Holder holder) {
        holder.imgv_icon = view.findViewById(R.id.imgv_icon);
        holder.txt_title = view.findViewById(R.id.txt_title);
        holder.txt_count = view.findViewById(R.id.txt_count);
        holder.imgv_add = view.findViewById(R.id.imgv_add);
        holder.ll_main = view.findViewById(R.id.ll_main);
    }

    private void setData(Holder holder, int position) {


        // The icon comes from getImageBottom and is always tinted with menu_img_color, whatever
        // its own colours are.
        holder.imgv_icon.setImageResource(list.get(position).getImageBottom());

        holder.imgv_icon.setColorFilter(context.getResources().getColor(R.color.menu_img_color));

        holder.txt_title.setText(list.get(position).getTitle());

        // A count of digits alone takes the counter path, e.g. "12" animates from 0 to 12. Other
        // text is shown as it is.
        if (list.get(position).getCount().matches("\\d+")) {
            // Each branch sets the visibility of both the counter and imgv_add, because a recycled
            // cell keeps whatever the previous item left visible.
            holder.txt_count.setVisibility(View.VISIBLE);
            holder.imgv_add.setVisibility(View.GONE);


            // Resetting the start to 0 before setting the end value makes every bind replay the
            // count-up, including rebinding the same item.
            holder.txt_count.setStartValue(0);
            // A digit string above 2147483647 still passes the regex, but parseInt then throws
            // NumberFormatException.
            holder.txt_count.setEndValue(Integer.parseInt(list.get(position).getCount()));
            holder.txt_count.animateFromZerotoCurrentValue();


        } else if (list.get(position).getCount().equals("")) {
            // An empty count hides the counter and shows the getImageTop drawable in imgv_add
            // instead.
            holder.txt_count.setVisibility(View.GONE);
            holder.imgv_add.setVisibility(View.VISIBLE);

            holder.imgv_add.setImageResource(list.get(position).getImageTop());
        } else {
            holder.txt_count.setVisibility(View.VISIBLE);
            holder.imgv_add.setVisibility(View.GONE);
            holder.txt_count.setText(list.get(position).getCount());
        }
    }


    private void initialize() {
        imageLoader = ImageLoader.getInstance();
    }



}
