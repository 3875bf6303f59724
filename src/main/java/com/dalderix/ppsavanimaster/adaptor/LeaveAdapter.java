/*
 * Shows one row per leave JSONObject, reusing row views through a Holder kept in each view's tag.
 * getCount and getItem read the caller's list directly, so after that list changes the caller must
 * call notifyDataSetChanged. Text comes straight from JSON keys, dates pass through
 * Utility.setDateMainFormate, and the photo URL goes to the shared ImageLoader.
 */
package com.dalderix.ppsavanimaster.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalderix.ppsavanimaster.R;
import com.dalderix.ppsavanimaster.global.Utility;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Leave applications kept as raw JSONObjects: the student's photo and name, the dates (the end
 * date only when there is one) and the reason.
 */
public class LeaveAdapter extends BaseAdapter {
    Context context;
    ArrayList<JSONObject> list;
    ImageLoader imageLoader;

    public LeaveAdapter(Context context, ArrayList<JSONObject> list) {
        this.context = context;
        this.list = list;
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
        // The position doubles as the id, so ids shift when items are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Holder holder;
        // A null view means there is no row to recycle: inflate one and look up its children once,
        // keeping them in the Holder so recycled rows skip findViewById.
        if (view == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new Holder();
            view = layoutInflater.inflate(R.layout.row_leave, null);
            holder.txt_name = view.findViewById(R.id.txt_name);
            holder.txt_date = view.findViewById(R.id.txt_date);
            holder.txt_reason = view.findViewById(R.id.txt_reason);
            holder.imgv_profile = view.findViewById(R.id.imgv_profile);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        // getString throws JSONException for a missing key; the catch stops filling at that field,
        // so fields set after it keep what a recycled view showed before.
        try {
            JSONObject leave = list.get(position);
            holder.txt_name.setText(leave.getString("name") + " " + leave.getString("surname"));
            // An empty leaveEndDate marks a one-day leave, shown as the start date alone;
            // otherwise the row shows start - end, both as dd-MM-yyyy.
            if (leave.getString("leaveEndDate").equals("")) {
                holder.txt_date.setText(Utility.setDateMainFormate(leave.getString("leaveStartDate")));
            } else {
                holder.txt_date.setText(Utility.setDateMainFormate(leave.getString("leaveStartDate")) + " - " + Utility.setDateMainFormate(leave.getString("leaveEndDate")));
            }
            holder.txt_reason.setText(leave.getString("leave_reason"));
            imageLoader.displayImage(leave.getString("photo"), holder.imgv_profile, Utility.getProfileImageOptions());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return view;
    }

    private class Holder {
        TextView txt_name, txt_date, txt_reason;
        CircleImageView imgv_profile;
    }
}
