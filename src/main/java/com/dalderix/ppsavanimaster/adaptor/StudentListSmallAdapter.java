/*
 * Shows StudentListData models as plain display rows with surname and name, roll number, register
 * number and photo. It uses the same row layout as the JSON student list but has no device icons,
 * arrow or click handling. getView recycles rows through a Holder that setView fills once for each
 * inflated view.
 */
package com.dalderix.ppsavanimaster.adaptor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalderix.ppsavanimaster.R;
import com.dalderix.ppsavanimaster.global.Utility;
import com.dalderix.ppsavanimaster.model.StudentListData;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class StudentListSmallAdapter extends BaseAdapter {
	@SuppressLint("InflateParams")
	Context context;
	/**
	 * Held by reference, not copied, so the caller's list is what getCount and setData read.
	 */
	ArrayList<StudentListData> list;
	ImageLoader imageLoader;

	public StudentListSmallAdapter(Context context, ArrayList<StudentListData> list) {
		this.context = context;
		this.list = list;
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
		Holder holder = null;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			holder = new Holder();
			// Reuses row_student_list, so the arrow and device icons in that layout have to be
			// hidden in setView.
			convertView = inflater.inflate(R.layout.row_student_list, null);
			setView(convertView, holder);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		setData(holder, position);
		return convertView;
	}

	private void setView(View view, Holder holder) {
		holder.txt_name = view.findViewById(R.id.txt_name);
		holder.imgv_next = view.findViewById(R.id.imgv_next);
		holder.txt_roll_no = view.findViewById(R.id.txt_roll_no);
		holder.ll_main = view.findViewById(R.id.ll_main_student);
		holder.ll_main_student = view.findViewById(R.id.ll_main_student);
		holder.imgv_profile = view.findViewById(R.id.imgv_profile);
		holder.txt_gr_no = view.findViewById(R.id.txt_gr_no);
		holder.imgv_android = view.findViewById(R.id.imgv_android);
		holder.imgv_iphone = view.findViewById(R.id.imgv_iphone);
		// These are hidden once, when the row is first inflated; setData never shows them again,
		// so recycled rows keep them hidden.
		holder.imgv_next.setVisibility(View.GONE);
		holder.imgv_android.setVisibility(View.GONE);
		holder.imgv_iphone.setVisibility(View.GONE);
	}

	private void setData(Holder holder, final int position) {

		// Surname comes first, matching the JSON student list.
		holder.txt_name.setText(list.get(position).getSurname() + " " + list.get(position).getName());
		holder.txt_roll_no.setText(context.getString(R.string.Roll_No) + " : " + list.get(position).getRoll_number());
		// The register label uses the g_r_nmbr string, not the gnrl_reg_nmbr label of the JSON
		// student list.
		holder.txt_gr_no.setText(context.getResources().getString(R.string.g_r_nmbr) + " : " + list.get(position).getGr_number());
		imageLoader.displayImage(list.get(position).getPhoto(), holder.imgv_profile, Utility.getProfileImageOptions());

	}

	private void initialize() {
		imageLoader = ImageLoader.getInstance();
	}

	private class Holder {
		TextView txt_name, txt_roll_no, txt_gr_no;
		ImageView imgv_next, imgv_android, imgv_iphone;
		LinearLayout ll_main, ll_main_student;
		CircleImageView imgv_profile;
	}

}
