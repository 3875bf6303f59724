/*
 * Shows one row per student with name, roll number, a time text, and a tick and photo border whose
 * color marks whether the record's status is "view". Each JsonDataList entry pairs a JSON record
 * with a separate string value: setData reads name, roll_number, photo and status from the record
 * and shows the value as the time. Rows are recycled through a Holder, so every bind sets the
 * colors and the divider visibility again.
 */
package com.dalderix.ppsavanimaster.adaptor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalderix.ppsavanimaster.R;
import com.dalderix.ppsavanimaster.global.Utility;
import com.dalderix.ppsavanimaster.model.JsonDataList;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONException;

public class StudentListViewAdapter extends BaseAdapter {
	@SuppressLint("InflateParams") Context context;
	ArrayList<JsonDataList> list;
	ImageLoader imageLoader;
	public StudentListViewAdapter(Context context, ArrayList<JsonDataList> list) {
		this.context=context;
		this.list=list;
		initialize();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int pos) {
		return list.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@SuppressLint("InflateParams") 
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder=null;
		if (convertView == null) {
			LayoutInflater  inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			holder=new Holder();
			convertView = inflater.inflate(R.layout.row_view_student_list, null);
			setView(convertView,holder);
			convertView.setTag(holder);
		}else {
			holder=(Holder) convertView.getTag();
		}
		setData(holder,position);
		return convertView;
	}
	private void setView(View view,Holder holder) {
		holder.txt_name=view.findViewById(R.id.txt_name);
		holder.imgv_tick=view.findViewById(R.id.imgv_tick);
		holder.txt_roll_no=view.findViewById(R.id.txt_roll_no);
		holder.imgv_profile=view.findViewById(R.id.imgv_profile);
		holder.txt_time=view.findViewById(R.id.txt_time);
		holder.view_bottom=view.findViewById(R.id.view_bottom);
	}
	private void setData(Holder holder,final int position) {
		// A missing key throws JSONException partway through, so the fields after it keep what the
		// recycled row showed before.
		try{
			holder.txt_name .setText(list.get(position).getJsonObject().getString("name"));
			holder.txt_roll_no.setText(context.getString(R.string.Roll_No)+": "+list.get(position).getJsonObject().getString("roll_number"));
			// The pair's own value is shown as it is, without going through the JSON record.
			holder.txt_time.setText(list.get(position).getValue());
			imageLoader.displayImage(list.get(position).getJsonObject().getString("photo"), holder.imgv_profile, Utility.getProfileImageOptions());
			// Only an exact "view" status gets online_font; any other value, including one in a
			// different case, gets greay_image.
			if(list.get(position).getJsonObject().getString("status").equals("view")){
				holder.imgv_tick.setColorFilter(context.getResources().getColor(R.color.online_font));	
				holder.imgv_profile.setBorderColor(context.getResources().getColor(R.color.online_font));	
			}else{
				holder.imgv_tick.setColorFilter(context.getResources().getColor(R.color.greay_image));	
				holder.imgv_profile.setBorderColor(context.getResources().getColor(R.color.greay_image));	
			}
			// The bottom divider is hidden only on the last row, for example position 3 of four
			// rows. It is set visible otherwise because a recycled row may have been the last one
			// before.
			if(position==list.size()-1)
			{
				holder.view_bottom.setVisibility(View.GONE);
			}else
			{
				holder.view_bottom.setVisibility(View.VISIBLE);
			}
		}catch(JSONException e){e.printStackTrace();}
	}
	private void initialize() {
		imageLoader=ImageLoader.getInstance();
	}
	private class Holder{
		TextView txt_name,txt_roll_no,txt_time;
		ImageView imgv_tick;
		CircleImageView imgv_profile;
		View view_bottom;
	}
}
