/*
 * Feeds a list view with one row per student JSON record, showing name, roll number, register
 * number, photo and device icons, and opens the student dashboard when a row is tapped. getView
 * inflates a row or recycles one, caches the row's child views in a Holder, and then setData fills
 * it from the current list. The filter searches the full records in listTemp and replaces list
 * with the matches, so getCount, getItem and the click handler all read whichever list the filter
 * last published.
 */
package com.dalderix.ppsavanimaster.adaptor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalderix.ppsavanimaster.R;
import com.dalderix.ppsavanimaster.activity.StudentDashboardActivity;
import com.dalderix.ppsavanimaster.api.APIServer;
import com.dalderix.ppsavanimaster.global.Utility;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class StudentListAdapter extends BaseAdapter implements Filterable {
	/**
	 * Used for inflation, string lookups and starting the dashboard; the click handler casts it to
	 * Activity, so it must be an Activity for taps to work.
	 */
	@SuppressLint("InflateParams") Context context;
	ArrayList<JSONObject> list;
	/**
	 * Full unfiltered records; it starts as the same list object as list and is never reassigned,
	 * so each search runs against every record and not against the previous result.
	 */
	ArrayList<JSONObject> listTemp;
	APIServer apiServer;
	ImageLoader imageLoader;
	ProgressDialog pd;
	ValueFilter valueFilter=new ValueFilter();
	public StudentListAdapter(Context context, ArrayList<JSONObject> list) {
		this.context=context;
		this.list=list;
		this.listTemp=list;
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
		// A row is inflated only when there is nothing to recycle; otherwise the Holder stored in
		// its tag is reused, which avoids repeating the findViewById lookups.
		if (convertView == null) {
			LayoutInflater  inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			holder=new Holder();
			convertView = inflater.inflate(R.layout.row_student_list, null);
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
		holder.imgv_next=view.findViewById(R.id.imgv_next);
		holder.txt_roll_no=view.findViewById(R.id.txt_roll_no);
		holder. ll_main=view.findViewById(R.id.ll_main_student);
		holder.ll_main_student=view.findViewById(R.id.ll_main_student);
		holder.imgv_profile=view.findViewById(R.id.imgv_profile);
		holder.txt_gr_no=view.findViewById(R.id.txt_gr_no);
		holder.imgv_android=view.findViewById(R.id.imgv_android);
		holder.imgv_iphone=view.findViewById(R.id.imgv_iphone);
		
	}
	private void setData(Holder holder,final int position) {
		try {
			// Both icons are hidden first because a recycled row may still show the icons of the
			// student it held before.
			holder.imgv_android.setVisibility(View.GONE);
			holder.imgv_iphone.setVisibility(View.GONE);
			// getString throws JSONException when a key is missing, which jumps to the catch and
			// leaves the remaining fields of this row unset for this bind.
			holder.txt_name .setText(list.get(position).getString("surname")+" "+list.get(position).getString("name"));
			holder.txt_roll_no.setText(context.getString(R.string.Roll_No)+" : "+list.get(position).getString("roll_number"));
			holder.txt_gr_no.setText(context.getString(R.string.gnrl_reg_nmbr)+" : "+list.get(position).getString("gr_number"));
			imageLoader.displayImage(list.get(position).getString("photo"), holder.imgv_profile, Utility.getProfileImageOptions());
			// A device_type containing both "ios" and "android" shows both icons; one containing
			// neither shows none.
			if(list.get(position).getString("device_type").contains("ios"))
			{
				holder.imgv_iphone.setVisibility(View.VISIBLE);
			}
			if(list.get(position).getString("device_type").contains("android"))
			{
				holder.imgv_android.setVisibility(View.VISIBLE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		holder.imgv_next.setColorFilter(context.getResources().getColor(R.color.grey_divider));
		// A new listener replaces the row's previous one on each bind. Position is captured now,
		// but list is read at click time, so the tap resolves against the list shown then; the
		// record is passed to the dashboard as a JSON string under "data".
		holder.ll_main_student.setOnClickListener(new  View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context, StudentDashboardActivity.class);
				intent.putExtra("data", list.get(position).toString());
				context.startActivity(intent);
				((Activity)context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			}
		});
	}
	private void initialize() {
		apiServer=new APIServer(context);
		imageLoader=ImageLoader.getInstance();
	}
	private class Holder{
		TextView txt_name,txt_roll_no,txt_gr_no;
		ImageView imgv_next,imgv_android,imgv_iphone;
		LinearLayout ll_main,ll_main_student;
		CircleImageView imgv_profile;
	}
	@Override
	public Filter getFilter() {
		return valueFilter;
	}
	private class ValueFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			// Null or empty text returns all of listTemp, which restores every row.
			if (constraint != null && constraint.length() > 0) {
				ArrayList<JSONObject> filterList = new ArrayList<JSONObject>();
				for (int i = 0; i < listTemp.size(); i++) {
					try {
						// Case-insensitive substring match on name, surname or roll number; for
						// example "sha" becomes "SHA", which is found in the upper-cased surname
						// "SHAH". A record missing any of the three keys throws and is left out.
						if ((listTemp.get(i).getString("name").toUpperCase()).contains(constraint.toString().toUpperCase())||(listTemp.get(i).getString("surname").toUpperCase()).contains(constraint.toString().toUpperCase())||(listTemp.get(i).getString("roll_number").toUpperCase()).contains(constraint.toString().toUpperCase())) {
							filterList.add(listTemp.get(i));
						}
					} catch (JSONException e) {e.printStackTrace();	}
				}
				results.count = filterList.size();
				results.values = filterList;
			} else {
				results.count = listTemp.size();
				results.values = listTemp;
			}
			return results;
		}
		@Override
		protected void publishResults(CharSequence constraint,FilterResults results) {
			// Swapping the reference and notifying makes the view redraw from the matches, while
			// listTemp stays untouched.
			list = (ArrayList<JSONObject>) results.values;
			notifyDataSetChanged();
		}
	}
}
