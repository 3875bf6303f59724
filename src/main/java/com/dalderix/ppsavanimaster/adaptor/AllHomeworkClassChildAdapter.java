/*
 * Binds a JSONArray of per-class homework entries to grid rows, one row per array element, showing
 * the class, the subject and a done or not-done mark. getView reuses rows through a Holder stored
 * as the view tag: setView looks up the child views once per inflated row, and setData refills
 * them from the element at the position on every call. Tapping a row opens
 * SingleHomeworkListActivity with that entry's classID, subjectID and subject as extras.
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
import com.dalderix.ppsavanimaster.activity.SingleHomeworkListActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllHomeworkClassChildAdapter extends BaseAdapter {
	Context context;
	JSONArray list;
	ImageLoader imageLoader;

	/**
	 * Caches the child views of one inflated row, so a recycled row skips the findViewById
	 * lookups.
	 */
	private class Holder {
		TextView txt_class_name, txt_total_student;
		ImageView imgv_homework;
		LinearLayout ll_main;

	}

	public AllHomeworkClassChildAdapter(Context context, JSONArray list) {
		this.context = context;
		this.list = list;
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
			// When JSONArray.get throws, the Integer 0 is returned in place of the element, so
			// callers cannot assume a JSONObject here.
			item = list.get(position);
		} catch (JSONException e) {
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
		// A null convertView means there is no row to recycle, so a new one is inflated and its
		// Holder attached as the tag.
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.row_all_homework_list_child, null);
			setView(convertView, holder);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// Runs for recycled rows too, so every text, image and listener is rewritten for the
		// current position.
		setData(holder, position);

		return convertView;
	}

	private void setView(View view, Holder holder) {
		holder.txt_class_name = view.findViewById(R.id.txt_class_name);
		holder.txt_total_student = view.findViewById(R.id.txt_total_student);
		holder.imgv_homework = view.findViewById(R.id.imgv_homework);
		holder.ll_main = view.findViewById(R.id.ll_main);

	}

	private void setData(Holder holder, final int position) {
		try {
			// A JSONException from any missing key is printed and the remaining binding is
			// skipped, so a recycled row keeps what it showed before.
			final JSONObject jsonObject = list.getJSONObject(position);
			holder.txt_class_name.setText(jsonObject.getString("class"));
			holder.txt_total_student.setText(jsonObject.getString("subject"));
			// Only the exact string "0" shows the not-done mark; any other value, such as "2",
			// shows the done mark.
			if (jsonObject.getString("homework").equals("0")) {
				imageLoader.displayImage("drawable://" + R.drawable.not_done_mark, holder.imgv_homework);
			} else {
				imageLoader.displayImage("drawable://" + R.drawable.done_mark, holder.imgv_homework);
			}

			// The listener captures this position's jsonObject, so a tap reads the entry the row
			// was last bound to.
			holder.ll_main.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						Intent i = new Intent(context, SingleHomeworkListActivity.class);
						i.putExtra("classID", jsonObject.getString("classID"));
						i.putExtra("subjectID", jsonObject.getString("subjectID"));
						i.putExtra("subject", jsonObject.getString("subject"));
						// The cast that follows needs the adapter's context to be an Activity; it
						// applies the slide-right transition after the launch.
						context.startActivity(i);
						((Activity) context).overridePendingTransition(R.anim.slide_right_in,
								R.anim.slide_right_out);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Only fetches the shared ImageLoader; init is called by the parent adapter's constructor
	 * before this child is built.
	 */
	private void initialize() {
		imageLoader = ImageLoader.getInstance();
	}
}
