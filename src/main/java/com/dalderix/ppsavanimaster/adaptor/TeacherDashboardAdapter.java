/*
 * Fills dashboard tiles from MenuData entries, each giving an icon resource, a title and a color
 * that tints the icon and fills the tile's view_desk strip. Building the adapter also initialises
 * the shared image loader singleton with a default configuration.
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
import com.dalderix.ppsavanimaster.model.MenuData;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class TeacherDashboardAdapter extends BaseAdapter {

	@SuppressLint("InflateParams") Context context;
	ArrayList<MenuData> list;
	ImageLoader imageLoader;

	public TeacherDashboardAdapter(Context context, ArrayList<MenuData> list) {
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
			convertView = inflater.inflate(R.layout.row_teacher_dashboard, null);
			setView(convertView, holder);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		setData(holder, position);
		return convertView;
	}

	private void setView(View view, Holder holder) {
		holder.imgv_icon = view.findViewById(R.id.imgv_icon);
		holder.txt_title = view.findViewById(R.id.txt_title);
		holder.view_desk = view.findViewById(R.id.view_desk);
	}

	private void setData(Holder holder, final int position) {
		// getImage is used as a drawable resource id and getColor as a color int, not a color
		// resource id, because both go straight to setColorFilter and setBackgroundColor.
		holder.imgv_icon.setImageResource(list.get(position).getImage());
		holder.imgv_icon.setColorFilter(list.get(position).getColor());
		holder.txt_title.setText(list.get(position).getTitle());
		holder.view_desk.setBackgroundColor(list.get(position).getColor());
	}

	private void initialize() {
		// Each construction calls init on the process-wide singleton, while the other adapters
		// here only fetch it with getInstance before calling displayImage.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}

	/**
	 * Static, so the holders keep no reference to the adapter.
	 */
	private static class Holder {
        TextView txt_title;
        ImageView imgv_icon;
        View view_desk;
	}
}
