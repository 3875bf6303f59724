/*
 * Binds a list of ClassTimetable entries to row_class_timetable rows, one lecture per row, reusing
 * row views through a tag-held Holder.
 */
package com.dalderix.ppsavanimaster.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalderix.ppsavanimaster.R;
import com.dalderix.ppsavanimaster.model.ClassTimetable;

import java.util.ArrayList;

/**
 * The lectures of one timetable day: time, subject, and the teacher followed by the optional
 * " - class".
 */
public class ClassTimetableAdapter extends BaseAdapter {
    Context context;
    ArrayList<ClassTimetable> list;

    public ClassTimetableAdapter(Context context, ArrayList<ClassTimetable> list) {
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
        // The position doubles as the id, since the entries carry no id of their own here.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Holder holder;
        // A recycled view already carries its Holder, so findViewById runs only when a row is
        // first inflated.
        if (view == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new Holder();
            view = layoutInflater.inflate(R.layout.row_class_timetable, null);
            holder.txt_time = view.findViewById(R.id.txt_time);
            holder.txt_subject = view.findViewById(R.id.txt_subject);
            holder.txt_teacher = view.findViewById(R.id.txt_teacher);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        // The start and end times are joined with " - ", for example "09:00" and "09:45" become
        // "09:00 - 09:45".
        holder.txt_time.setText(list.get(position).getStart_time() + " - " + list.get(position).getEnd_time());
        holder.txt_subject.setText(list.get(position).getSubject());
        // Nothing is inserted between the two values. The text is exactly the teacher name
        // followed by whatever getCls returns, so an empty value leaves just the name.
        holder.txt_teacher.setText(list.get(position).getTeacher_name() + list.get(position).getCls());
        return view;
    }

    private class Holder {
        TextView txt_time, txt_subject, txt_teacher;
    }
}
