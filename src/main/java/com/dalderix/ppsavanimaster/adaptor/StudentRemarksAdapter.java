/*
 * Shows remark entries from CricularData models as cards with title, description, date, teacher
 * name and a colored divider strip. The is_apprivation flag given at construction decides the
 * strip color for every row: alternating colors when true, a single red one when false. Rows are
 * recycled through a Holder cached in each row's tag.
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
import com.dalderix.ppsavanimaster.model.CricularData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class StudentRemarksAdapter extends BaseAdapter {
	@SuppressLint("InflateParams") Context context;
	ArrayList<CricularData> list;
	ImageLoader imageLoader;
	/**
	 * Fixed for the adapter's lifetime because there is no setter, so switching the style needs a
	 * new adapter.
	 */
	boolean is_apprivation;

	public StudentRemarksAdapter(Context context, ArrayList<CricularData> list,boolean is_apprivation) {
		this.context = context;
		this.list = list;
		this.is_apprivation=is_apprivation;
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
			convertView = inflater.inflate(R.layout.row_student_mark, null);
			setView(convertView, holder);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		setData(holder, position);
		return convertView;
	}

	private void setView(View view, Holder holder) {
		holder.imgv_std = view.findViewById(R.id.imgv_std);
		holder.txt_title = view.findViewById(R.id.txt_title);
		holder.txt_std = view.findViewById(R.id.txt_std);
		holder.txt_date = view.findViewById(R.id.txt_date);
		holder.txt_desc = view.findViewById(R.id.txt_desc);
		holder.txt_tchr = view.findViewById(R.id.txt_tchr);
		holder.view_divider=view.findViewById(R.id.view_divider);
	}

	private void setData(Holder holder, final int position) {
		// The standard text and icon in row_student_mark are hidden on every bind, so this list
		// never shows them.
		holder.txt_std.setVisibility(View.GONE);
		holder.imgv_std.setVisibility(View.GONE);
		holder.txt_title.setText(list.get(position).getTitle());
		holder.txt_desc.setText(list.get(position).getDesription());
		holder.txt_date.setText(list.get(position).getDate());
		holder.txt_tchr.setText(list.get(position).getTeacher_name());
		holder.txt_title.setTextColor(context.getResources().getColor(R.color.black_font));
		
		if(is_apprivation)
		{
			// Even positions get theme and odd ones get transportation, so rows 0, 1, 2 show
			// theme, transportation, theme; the color follows the list position, not the entry.
			if(position%2==0)
			{
				holder.view_divider.setBackgroundColor(context.getResources().getColor(R.color.theme));
			}else
			{
				holder.view_divider.setBackgroundColor(context.getResources().getColor(R.color.transportation));
			}
		}else
		{
			holder.view_divider.setBackgroundColor(context.getResources().getColor(R.color.red_back));
		}
	}

	private void initialize() {
		imageLoader = ImageLoader.getInstance();
	}

	private class Holder {
		TextView txt_std,txt_desc,txt_date,txt_title,txt_tchr;
		ImageView imgv_std;
		View view_divider;
	}
}
