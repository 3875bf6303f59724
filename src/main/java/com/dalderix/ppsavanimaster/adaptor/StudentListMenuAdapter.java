/*
 * Shows students from StudentListData models in a compact menu row with full name, class label and
 * profile photo, and recycles rows through a Holder that caches their child views.
 */
package com.dalderix.ppsavanimaster.adaptor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalderix.ppsavanimaster.R;
import com.dalderix.ppsavanimaster.global.Utility;
import com.dalderix.ppsavanimaster.model.StudentListData;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class StudentListMenuAdapter extends BaseAdapter {
	@SuppressLint("InflateParams")
	Context context;
	ArrayList<StudentListData> list;
	/**
	 * Shared singleton from the image library, fetched once here; this adapter does not initialise
	 * it.
	 */
	ImageLoader imageLoader;

	public StudentListMenuAdapter(Context context, ArrayList<StudentListData> list) {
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
		// Inflates row_student_menu_list only for a new row; otherwise it reuses the Holder kept
		// in the tag.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			holder = new Holder();
			convertView = inflater.inflate(R.layout.row_student_menu_list, null);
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
		holder.txt_roll_no = view.findViewById(R.id.txt_roll_no);
		holder.txt_gr_no = view.findViewById(R.id.txt_gr_no);
		holder.imgv_profile = view.findViewById(R.id.imgv_profile);

	}

	private void setData(Holder holder, final int position) {
		// Name comes before surname here, the reverse of the small student adapter.
		holder.txt_name.setText(list.get(position).getName() + " " + list.get(position).getSurname());
		// The roll number view shows standard and division joined by a dash, so standard "5" and
		// division "B" give "5-B".
		holder.txt_roll_no.setText(list.get(position).getStandard() + "-" + list.get(position).getDivision());
		// The photo loads asynchronously into the circular view with the shared profile image
		// options.
		imageLoader.displayImage(list.get(position).getPhoto(), holder.imgv_profile, Utility.getProfileImageOptions());
	}

	private void initialize() {
		imageLoader = ImageLoader.getInstance();
	}

	private static class Holder {
		TextView txt_name, txt_roll_no, txt_gr_no;
		CircleImageView imgv_profile;
	}

}
