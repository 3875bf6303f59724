/*
 * Lists ClassStudentCommonList items as title and value rows, one row per item, reusing inflated
 * rows through a Holder in the view tag. The list is the caller's own and is read on every call,
 * so changes show after notifyDataSetChanged.
 */
package com.dalderix.ppsavanimaster.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalderix.ppsavanimaster.R;
import com.dalderix.ppsavanimaster.model.ClassStudentCommonList;

import java.util.ArrayList;

/**
 * Label and value rows of one leave: the label is the item's name.
 */
public class LeaveDetailAdapter extends BaseAdapter {
    Context context;
    ArrayList<ClassStudentCommonList> list;

    public LeaveDetailAdapter(Context context, ArrayList<ClassStudentCommonList> list) {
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
        // Ids are positions, not the items' getId values.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Holder holder;
        if (view == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new Holder();
            // Inflated with no parent, so the layout_ attributes on the row's root in the XML are
            // not applied.
            view = layoutInflater.inflate(R.layout.row_leave_detail, null);
            holder.txt_title = view.findViewById(R.id.txt_title);
            holder.txt_value = view.findViewById(R.id.txt_value);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        // Both texts are set on every call, so a recycled view shows nothing from the row it held
        // before.
        holder.txt_title.setText(list.get(position).getName());
        holder.txt_value.setText(list.get(position).getValue());
        return view;
    }

    private class Holder {
        TextView txt_title, txt_value;
    }
}
