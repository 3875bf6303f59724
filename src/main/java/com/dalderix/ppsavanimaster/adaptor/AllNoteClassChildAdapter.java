/*
 * Binds a JSONArray of per-class note entries to grid rows showing the class, the original note
 * count, a "Note" or "Notes" label and a done or not-done mark. Rows are reused through a Holder
 * kept as the view tag: getView inflates or reuses a row, setView caches its views, and setData
 * refills them on every call. A tap on any row opens NoteListActivity with the one id given to the
 * constructor and type "teacher", never with data from the tapped entry.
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
import com.dalderix.ppsavanimaster.activity.NoteListActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllNoteClassChildAdapter extends BaseAdapter {
	Context context;
	JSONArray list;
	ImageLoader imageLoader;
	/**
	 * One id shared by all rows; the parent adapter passes the entry's "teacher_id".
	 */
	String id;

	private class Holder {
		TextView txt_class_name, txt_total_student, txt_remark;
		ImageView imgv_homework;
		LinearLayout ll_main;

	}

	public AllNoteClassChildAdapter(Context context, JSONArray list, String id) {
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
		Object item;
		try {
			item = list.get(position);
		} catch (JSONException e) {
			// When JSONArray.get throws, the Integer 0 is returned in place of the element.
			item = 0;
		}
		return item;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.row_all_remark_list_child, null);
			setView(convertView, holder);
			convertView.setTag(holder);
		} else {
			// Reuses the Holder attached when this row was first inflated, so no view lookup is
			// repeated.
			holder = (Holder) convertView.getTag();
		}

		setData(holder, position);

		return convertView;
	}

	private void setView(View view, Holder holder) {
		holder.txt_class_name = view.findViewById(R.id.txt_class_name);
		holder.txt_total_student = view.findViewById(R.id.txt_total_student);
		holder.imgv_homework = view.findViewById(R.id.imgv_homework);
		holder.ll_main = view.findViewById(R.id.ll_main);
		holder.txt_remark = view.findViewById(R.id.txt_remark);

	}

	private void setData(Holder holder, final int position) {
		try {
			// A JSONException from any missing key is printed and the remaining binding is
			// skipped, so a recycled row keeps its earlier content.
			final JSONObject jsonObject = list.getJSONObject(position);
			holder.txt_class_name.setText(jsonObject.getString("class"));
			holder.txt_total_student.setText(jsonObject.getString("originalCount"));
			// A "note" of 0 shows the not-done mark; any other integer shows the done mark.
			if (jsonObject.getInt("note") == 0) {
				imageLoader.displayImage("drawable://" + R.drawable.not_done_mark, holder.imgv_homework);
			} else {
				imageLoader.displayImage("drawable://" + R.drawable.done_mark, holder.imgv_homework);
			}

			// Compared as strings: "0" and "1" give "Note", anything else gives "Notes", so "2"
			// gives "Notes" and "01" also gives "Notes".
			if (!jsonObject.getString("originalCount").equals("1")
					&& !jsonObject.getString("originalCount").equals("0"))
				holder.txt_remark.setText("Notes");
			else
				holder.txt_remark.setText("Note");

			// The listener uses only the shared id, so every row of this grid opens the same list.
			holder.ll_main.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The broad catch also covers the Activity cast, which runs after
					// startActivity has already been called.
					try {
						Intent i = new Intent(context, NoteListActivity.class);
						i.putExtra("id", id);
						i.putExtra("type", "teacher");
						context.startActivity(i);
						((Activity) context).overridePendingTransition(R.anim.slide_right_in,
								R.anim.slide_right_out);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Only fetches the shared ImageLoader; init is called by the parent adapter's constructor.
	 */
	private void initialize() {
		imageLoader = ImageLoader.getInstance();
	}
}
