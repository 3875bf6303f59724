/*
 * Shows a filterable, accordion-style list of JSONObject entries, each with a coloured status dot,
 * a name, a class label and a grid that starts hidden. openIndex holds the one expanded position:
 * tapping a row toggles it and redraws, and the expanded row's grid then gets an
 * AllHomeworkClassChildAdapter built from that entry's "homework" array. ValueFilter searches
 * listTemp and swaps its result into list, which getCount, getItem and getView all read.
 */
package com.dalderix.ppsavanimaster.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalderix.ppsavanimaster.R;
import com.dalderix.ppsavanimaster.global.Utility;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AllHomeworkClassParentAdapter extends BaseAdapter implements Filterable {
	Context context;
	/**
	 * Rows currently displayed; publishResults replaces this reference with each filter result.
	 */
	ArrayList<JSONObject> list;
	/**
	 * Full list used as the filter source; it starts as the same object as list, so an empty
	 * constraint restores every row.
	 */
	ArrayList<JSONObject> listTemp;
	ImageLoader imageLoader;
	ValueFilter valueFilter;
	/**
	 * -1 means no row is expanded; otherwise it is a position in the current list, not in
	 * listTemp.
	 */
	public int openIndex = -1;

	private class Holder {
		GridView gv_class;
		ImageView imgv_dot;
		TextView txt_class_name, txt_class_teacher;
		LinearLayout ll_main;

	}

	public AllHomeworkClassParentAdapter(Context context, ArrayList<JSONObject> list) {
		valueFilter = new ValueFilter();
		this.context = context;
		this.list = list;
		this.listTemp = list;
		imageLoader = ImageLoader.getInstance();
		// Configures the ImageLoader singleton that the child adapters later fetch with
		// getInstance and use without calling init.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.row_all_homework_list_parent, null);
			setView(convertView, holder);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// Runs for every bind, including recycled rows, so the dot colour, texts, listener and
		// grid visibility are reset for this position.
		setDataParent(holder, position);

		return convertView;
	}

	private void setView(View view, Holder holder) {
		holder.imgv_dot = view.findViewById(R.id.imgv_dot);
		holder.txt_class_name = view.findViewById(R.id.txt_class_name);
		holder.txt_class_teacher = view.findViewById(R.id.txt_class_teacher);
		holder.ll_main = view.findViewById(R.id.ll_main);
		holder.gv_class = view.findViewById(R.id.gv_class);
	}

	private void setDataParent(Holder holder, final int position) {
		try {
			// A "foundhomework" value of 1 tints the dot done_color; any other integer gets
			// not_done_color. A missing key throws and the rest of the binding is skipped.
			if (list.get(position).getInt("foundhomework") == 1)
				holder.imgv_dot.setColorFilter(context.getResources().getColor(R.color.done_color));
			else
				holder.imgv_dot
						.setColorFilter(context.getResources().getColor(R.color.not_done_color));

			holder.txt_class_teacher.setText(list.get(position).getString("name"));
			holder.txt_class_name.setText(list.get(position).getString("class"));
			holder.ll_main.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Example: with openIndex -1, tapping row 2 sets 2; tapping row 2 again sets
					// -1; tapping row 4 while 2 is open sets 4 and collapses 2.
					if (openIndex == position) {
						openIndex = -1;
					} else {
						openIndex = position;
					}
					// Redraws every visible row, so the previously open row hides its grid and the
					// new one shows it.
					notifyDataSetChanged();
				}
			});
			if (openIndex == position) {
				holder.gv_class.setVisibility(View.VISIBLE);
				// A new child adapter is built on every bind of the open row, from the "homework"
				// array of the entry at this position.
				holder.gv_class.setAdapter(new AllHomeworkClassChildAdapter(context, list
						.get(position).getJSONArray("homework")));
				// Runs after setAdapter, so the helper receives the grid with the new child
				// adapter already attached.
				Utility.setNewGridViewHeightBasedOnChildren(holder.gv_class, 3);
			} else
				holder.gv_class.setVisibility(View.GONE);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public Filter getFilter() {
		return valueFilter;
	}

	private class ValueFilter extends Filter {

		// Invoked in a worker thread to filter the data according to the
		// constraint.
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();

			// A null or empty constraint returns listTemp itself, so the full list comes back.
			if (constraint != null && constraint.length() > 0) {
				ArrayList<JSONObject> filterList = new ArrayList<JSONObject>();
				for (int i = 0; i < listTemp.size(); i++) {
					try {
						// Both sides are upper-cased, so "ann" matches a name like "Joanne". An
						// entry without "name" is printed and left out.
						if ((listTemp.get(i).getString("name").toUpperCase()).contains(constraint
								.toString().toUpperCase())) {

							filterList.add(listTemp.get(i));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				results.count = filterList.size();
				results.values = filterList;
			} else {
				results.count = listTemp.size();
				results.values = listTemp;
			}
			return results;
		}

		// Invoked in the UI thread to publish the filtering results in the user
		// interface.
		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// openIndex is not reset here, so an expanded position now refers to whichever row
			// holds that position in the new list.
			list = (ArrayList<JSONObject>) results.values;
			notifyDataSetChanged();
		}

	}
}
