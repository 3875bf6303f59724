/*
 * Lists Event items as rows of row_event, showing a title, a description and an attachment marker.
 * getView recycles rows through a Holder kept in the view tag. setData binds the title and
 * description, then shows imgv_attach only when the event's photo string is non-empty.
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
import com.dalderix.ppsavanimaster.model.Event;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class StudentHomeworkListAdapter extends BaseAdapter {
    Context context;
    ArrayList<Event> list;
    ImageLoader imageLoader;

    public StudentHomeworkListAdapter(Context context, ArrayList<Event> list) {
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
    public View getView(int position, View convertView, ViewGroup parent) {


        Holder holder;
        // With no view to reuse, a row is inflated and its holder stored as the tag. Otherwise the
        // tag is read back and the row rebound.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new Holder();

            convertView = layoutInflater.inflate(R.layout.row_event, null);
            setView(convertView, holder);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        setData(holder, position);

        return convertView;
    }


    private void setView(View convertView, Holder holder) {
        holder.txt_title = convertView.findViewById(R.id.txt_title);
        holder.txt_desc = convertView.findViewById(R.id.txt_desc);
        holder.imgv_attach = convertView.findViewById(R.id.imgv_attach);
    }


    private void setData(Holder holder, int position) {
        holder.txt_title.setText(list.get(position).getTitle());
        holder.txt_desc.setText(list.get(position).getDescription());
        // getPhoto must not return null, since equals is called on it. An empty value hides the
        // icon with INVISIBLE so its space remains, and any other value shows it.
        if (list.get(position).getPhoto().equals("")) {
            holder.imgv_attach.setVisibility(View.INVISIBLE);
        } else {
            holder.imgv_attach.setVisibility(View.VISIBLE);
        }
    }

    private void initialize() {
        imageLoader = ImageLoader.getInstance();
    }

    private class Holder {
        TextView txt_title, txt_desc;
        ImageView imgv_attach;
    }
}
