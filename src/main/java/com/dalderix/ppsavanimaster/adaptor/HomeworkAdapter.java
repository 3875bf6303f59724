/*
 * Fills a grid of row_homework cells, one per Homework subject. Each cell shows the subject name
 * and loads its image through Universal Image Loader with Utility's profile image options. A dot
 * appears only for subjects whose isToday flag is set.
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
import com.dalderix.ppsavanimaster.global.Utility;
import com.dalderix.ppsavanimaster.model.Homework;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Grid of a class's subjects: name, photo, and a dot when homework is assigned today
 * (Homework.isToday).
 */
public class HomeworkAdapter extends BaseAdapter {
    Context context;
    ArrayList<Homework> list;
    ImageLoader imageLoader;

    public HomeworkAdapter(Context context, ArrayList<Homework> list) {
        this.context = context;
        this.list = list;
        // This is the library's shared instance, fetched once and reused for every cell.
        imageLoader = ImageLoader.getInstance();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // The three views are looked up only when a cell is first inflated. Recycled cells reuse
        // the Holder from the tag.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new Holder();
            convertView = layoutInflater.inflate(R.layout.row_homework, null);
            holder.txt_title = convertView.findViewById(R.id.txt_title);
            holder.imgv_icon = convertView.findViewById(R.id.imgv_icon);
            holder.imgv_dot = convertView.findViewById(R.id.imgv_dot);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.txt_title.setText(list.get(position).getSubject());
        // The image loads asynchronously, so the icon can fill in after the cell is already on
        // screen.
        imageLoader.displayImage(list.get(position).getImage(), holder.imgv_icon, Utility.getProfileImageOptions());
        // INVISIBLE keeps the dot's space, so cells with and without the dot keep the same layout,
        // which GONE would not.
        holder.imgv_dot.setVisibility(list.get(position).isToday() ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    private class Holder {
        TextView txt_title;
        ImageView imgv_icon, imgv_dot;
    }
}
