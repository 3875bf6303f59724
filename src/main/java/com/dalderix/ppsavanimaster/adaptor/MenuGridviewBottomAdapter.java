/*
 * Fills one GridView cell per MainDashMenuData with its bottom-menu icon and title. Cells are
 * recycled: a Holder stored in the view's tag keeps the ImageView and TextView, so they are looked
 * up once per inflated cell, and each getView call rebinds them from the item at that position.
 */
package com.dalderix.ppsavanimaster.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalderix.ppsavanimaster.R;
import com.dalderix.ppsavanimaster.model.MainDashMenuData;

import java.util.ArrayList;

/**
 * Grid adapter for the bottom dashboard menu: each cell shows the item's icon and title.
 */
public class MenuGridviewBottomAdapter extends BaseAdapter {

    private class Holder {
        ImageView imgv_icon;
        TextView txt_title;
    }

    Context context;
    ArrayList<MainDashMenuData> list;

    public MenuGridviewBottomAdapter(Context context, ArrayList<MainDashMenuData> list) {
        this.context = context;
        this.list = list;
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
        // The position stands in for the id.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Holder holder;
        if (view == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new Holder();

            view = layoutInflater.inflate(R.layout.row_main_dash_grid_bottom, null);
            holder.imgv_icon = view.findViewById(R.id.imgv_icon);
            holder.txt_title = view.findViewById(R.id.txt_title);

            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        // getImageBottom is used as a drawable resource id; the colour filter then tints it with
        // menu_img_color, so every icon is drawn in that one colour whatever its own colours.
        holder.imgv_icon.setImageResource(list.get(position).getImageBottom());
        holder.imgv_icon.setColorFilter(context.getResources().getColor(R.color.menu_img_color));
        holder.txt_title.setText(list.get(position).getTitle());

        return view;
    }
}
