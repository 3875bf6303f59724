/*
 * Shows a filterable list of JSON records as an accordion in which at most one row is open. Each
 * header shows name, class and a dot colored by "foundremark". Tapping a header toggles openIndex
 * and redraws the list. The open row shows a grid filled by an AllRemarkClassChildAdapter built
 * from that record's "remark" array and "teacher_id". Filtering scans listTemp, the list given at
 * construction, by name and swaps the matches into list, which every other method reads.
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

public class AllRemarkClassParentAdapter extends BaseAdapter implements Filterable {

    Context context;
    ArrayList<JSONObject> list, listTemp;
    ValueFilter valueFilter = new ValueFilter();
    ImageLoader imageLoader;
    /**
     * Holds the position in list of the expanded row, or -1 when all rows are collapsed. It is
     * public, so callers can read it or reset it.
     */
    public int openIndex = -1;

    public AllRemarkClassParentAdapter(Context context, ArrayList<JSONObject> list) {
        this.context = context;
        this.list = list;
        // list and listTemp start as the same reference, and the filter later replaces only list.
        this.listTemp = list;
        imageLoader = ImageLoader.getInstance();
        // Sets up the shared ImageLoader with its default configuration. The child adapters built
        // below take the same instance through getInstance, so their image calls depend on this
        // setup.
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
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder;
        // Views are looked up only when a row is inflated; a recycled row reuses the Holder in its
        // tag.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new Holder();
            convertView = layoutInflater.inflate(R.layout.row_all_homework_list_parent, null);
            setView(convertView, holder);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        setDataParent(holder, position);
        return convertView;
    }

    private void setView(View convertView, Holder holder) {
        holder.imgv_dot = convertView.findViewById(R.id.imgv_dot);
        holder.txt_class_name = convertView.findViewById(R.id.txt_class_name);
        holder.txt_class_teacher = convertView.findViewById(R.id.txt_class_teacher);
        holder.ll_main = convertView.findViewById(R.id.ll_main);
        holder.gv_class = convertView.findViewById(R.id.gv_class);
    }

    private void setDataParent(Holder holder, final int position) {
        try {
            // A "foundremark" of 1 tints the dot with the done color, and any other integer uses
            // the not-done color.
            if (list.get(position).getInt("foundremark") == 1) {
                holder.imgv_dot.setColorFilter(context.getResources().getColor(R.color.done_color));
            } else {
                holder.imgv_dot.setColorFilter(context.getResources().getColor(R.color.not_done_color));
            }
            holder.txt_class_teacher.setText(list.get(position).getString("name"));
            holder.txt_class_name.setText(list.get(position).getString("class"));
            // Tapping the open row closes it, and tapping another row moves openIndex there. For
            // example, tapping row 4 while row 2 is open collapses row 2 on the redraw.
            // notifyDataSetChanged rebinds the visible rows so each one sets its grid visibility
            // again.
            holder.ll_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (openIndex == position) {
                        openIndex = -1;
                    } else {
                        openIndex = position;
                    }
                    notifyDataSetChanged();
                }
            });

            // A recycled row still has the grid state of the row it last showed, so both branches
            // must set visibility. A new child adapter is created each time the open row is bound.
            if (openIndex == position) {
                holder.gv_class.setVisibility(View.VISIBLE);
                AllRemarkClassChildAdapter allClassChildAdapter = new AllRemarkClassChildAdapter(context, list.get(position).getJSONArray("remark"), list.get(position).getString("teacher_id"));
                holder.gv_class.setAdapter(allClassChildAdapter);
                // This is called after setAdapter so that the helper sees the new cells; 3 is
                // passed as it stands.
                Utility.setNewGridViewHeightBasedOnChildren(holder.gv_class, 3);
            } else {
                holder.gv_class.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private class Holder {
        TextView txt_class_name, txt_class_teacher;
        ImageView imgv_dot;
        LinearLayout ll_main;
        GridView gv_class;
    }

    @Override
    public Filter getFilter() {
        return valueFilter;
    }

    private class ValueFilter extends Filter {
        //Invoked in a worker thread to filter the data according to the constraint.
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            if (constraint != null && constraint.length() > 0) {
                ArrayList<JSONObject> filterList = new ArrayList<JSONObject>();
                for (int i = 0; i < listTemp.size(); i++) {
                    try {
                        // Only "name" is tested, as a case-insensitive substring. A record without
                        // a name throws and is dropped from the result.
                        if ((listTemp.get(i).getString("name").toUpperCase())
                                .contains(constraint.toString().toUpperCase())) {
                            filterList.add(listTemp.get(i));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                results.count = filterList.size();
                results.values = filterList;
            } else {
                // A null or empty constraint returns listTemp itself and shows every record again.
                results.count = listTemp.size();
                results.values = listTemp;
            }
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // This runs on the UI thread after performFiltering, replacing list before the redraw
            // reads the new count.
            list = (ArrayList<JSONObject>) results.values;
            notifyDataSetChanged();
        }
    }
}
