/*
 * Fills a grid of JSON cells. Each cell shows a class name, a count from "originalCount" with a
 * singular or plural label, and a done or not-done mark taken from "remark". Every cell, whatever
 * its data, opens TeacherRemarkActivity with the single id passed to the constructor.
 * AllRemarkClassParentAdapter builds one of these for its expanded row, passing that row's
 * "remark" array and "teacher_id".
 */
package com.dalderix.ppsavanimaster.adaptor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalderix.ppsavanimaster.R;
import com.dalderix.ppsavanimaster.activity.TeacherRemarkActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllRemarkClassChildAdapter extends BaseAdapter {

    Context context;
    /**
     * Cells are read straight from the JSONArray by index, and length() gives the cell count.
     */
    JSONArray list;
    /**
     * All cells share this id and send it as the "data" extra when tapped.
     */
    String id;
    ImageLoader imageLoader;

    public AllRemarkClassChildAdapter(Context context, JSONArray list, String id) {
        this.context = context;
        this.list = list;
        this.id = id;
        initialize();
    }

    @Override
    public int getCount() {
        return list.length();
    }

    @Override
    public Object getItem(int position) {
        try {
            return list.get(position);
        } catch (JSONException e) {
            // An index the array cannot serve makes get throw, and the Integer 0 is returned
            // instead of an element.
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder;
        // Views are looked up only when a cell is inflated; recycled cells reuse the Holder kept
        // in their tag.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new Holder();
            convertView = layoutInflater.inflate(R.layout.row_all_remark_list_child, null);
            setView(convertView, holder);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        setData(holder, position);
        return convertView;
    }

    private void setView(View convertView, Holder holder) {
        holder.txt_class_name = convertView.findViewById(R.id.txt_class_name);
        holder.txt_total_student = convertView.findViewById(R.id.txt_total_student);
        holder.imgv_homework = convertView.findViewById(R.id.imgv_homework);
        holder.ll_main = convertView.findViewById(R.id.ll_main);
        holder.txt_remark = convertView.findViewById(R.id.txt_remark);
    }

    private void setData(Holder holder, final int position) {
        try {
            // getJSONObject throws if the element is not an object. The whole cell binding is then
            // skipped, including the click listener.
            JSONObject data = list.getJSONObject(position);
            holder.txt_class_name.setText(data.getString("class"));
            holder.txt_total_student.setText(data.getString("originalCount"));
            // A "remark" of 0 shows the not-done mark, and any other integer shows the done mark.
            if (data.getInt("remark") == 0) {
                imageLoader.displayImage("drawable://" + R.drawable.not_done_mark, holder.imgv_homework);
            } else {
                imageLoader.displayImage("drawable://" + R.drawable.done_mark, holder.imgv_homework);
            }
            // The count is compared as text, so only exactly "0" or "1" gets the singular
            // "Remark". Values such as "2" or "01" get "Remarks".
            if (data.getString("originalCount").equals("1") || data.getString("originalCount").equals("0")) {
                holder.txt_remark.setText("Remark");
            } else {
                holder.txt_remark.setText("Remarks");
            }
            holder.ll_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent i = new Intent(context, TeacherRemarkActivity.class);
                        try {
                            // The constructor's id is sent, not a value from this cell's data, so
                            // every cell leads to the same screen.
                            i.putExtra("data", id);
                            context.startActivity(i);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
                        } catch (Exception e) {
                            // If the Activity cast or the launch fails, the exception is printed
                            // and the current screen stays as it is.
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private class Holder {
        TextView txt_class_name, txt_total_student, txt_remark;
        LinearLayout ll_main;
        ImageView imgv_homework;
    }

    private void initialize() {
        imageLoader = ImageLoader.getInstance();
    }
}
