/*
 * Shows teachers, each held as a JSONObject, in ListView rows with a name and a
 * "standard-division" label, and opens TeacherDashboardActivity for the tapped teacher. getView
 * reuses rows through a Holder stored as the view's tag, and setData fills them from list.
 * ValueFilter searches listTemp, which starts as the same list object passed in, and swaps the
 * visible list for the result. As a result, getCount, getItem and setData all read the filtered
 * list, while listTemp keeps every entry.
 */
package com.dalderix.ppsavanimaster.adaptor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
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
import com.dalderix.ppsavanimaster.activity.TeacherDashboardActivity;
import com.dalderix.ppsavanimaster.api.APIServer;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TeacherListAdapter extends BaseAdapter implements Filterable {
    Context context;
    /**
     * list is what the rows show; listTemp is the full set the filter searches.
     */
    ArrayList<JSONObject> list, listTemp;
    APIServer apiServer;
    ProgressDialog pd;
    /**
     * A single filter instance is created with the adapter and returned by every getFilter call.
     */
    ValueFilter valueFilter = new ValueFilter();

    public TeacherListAdapter(Context context, ArrayList<JSONObject> list) {
        this.context = context;
        this.list = list;
        this.listTemp = list;
        initialize();
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int positon) {
        return list.get(positon);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent) {
        Holder holder = null;
        // A null view means there is no row to recycle, so a new one is inflated and its child
        // views are looked up once and kept in the tag.
        if (view == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new Holder();
            view = vi.inflate(R.layout.row_teacher_list, null);
            setView(view, holder);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        setData(holder, pos);

        return view;
    }

    private void setView(View view, Holder holder) {
        holder.txt_name = view.findViewById(R.id.txt_name);
        holder.imgv_next = view.findViewById(R.id.imgv_next);
        holder.txt_roll_no = view.findViewById(R.id.txt_roll_no);
        holder.ll_main = view.findViewById(R.id.ll_main);
    }

    /**
     * getString throws when a key is missing, which skips the rest of the text setup for that row.
     * The icon tint and click listener below are still applied.
     */
    private void setData(Holder holder, final int pos) {
        try {
            holder.txt_name.setText(list.get(pos).getString("name"));
            // An empty standard hides the label; otherwise standard "10" and division "A" read as
            // "10-A".
            if (list.get(pos).getString("standard").equals("")) {
                holder.txt_roll_no.setVisibility(View.GONE);
            } else {
                holder.txt_roll_no.setVisibility(View.VISIBLE);
                holder.txt_roll_no.setText(list.get(pos).getString("standard") + "-" + list.get(pos).getString("division"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        holder.imgv_next.setColorFilter(context.getResources().getColor(R.color.grey_divider));
        holder.ll_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the id lookup fails, the activity still starts, just without the teacherId
                // extra.
                Intent intent = new Intent(context, TeacherDashboardActivity.class);
                try {
                    Log.e("Tag -> ", list.get(pos).getString("id"));
                    intent.putExtra("teacherId", list.get(pos).getString("id"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The cast on the next line needs the adapter to have been built with an Activity
                // as its context.
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
            }
        });
    }

    private void initialize() {
        apiServer = new APIServer(context);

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
            // Name, label and query are all upper-cased, so matching ignores case. For example,
            // "10-a" finds standard "10" with division "A", and "ra" finds a name containing "Ra".
            if (constraint != null && constraint.length() > 0) {
                ArrayList<JSONObject> filter_group_list = new ArrayList<>();
                for (int i = 0; i < listTemp.size(); i++) {
                    try {
                        if (listTemp.get(i).getString("name").toUpperCase().contains(constraint.toString().toUpperCase()) || (listTemp.get(i).getString("standard") + "-" + listTemp.get(i).getString("division")).toUpperCase().contains(constraint.toString().toUpperCase())) {
                            filter_group_list.add(listTemp.get(i));
                        }
                    } catch (JSONException e) {
                        // An entry missing one of the keys is left out of the results rather than
                        // stopping the search.
                        e.printStackTrace();
                    }
                }
                results.count = filter_group_list.size();
                results.values = filter_group_list;
            } else {
                // A null or empty query restores the full list.
                results.count = listTemp.size();
                results.values = listTemp;

            }
            return results;
        }

        //Invoked in the UI thread to publish the filtering results in the user interface.
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replacing list rather than editing it leaves listTemp intact for the next search.
            list = (ArrayList<JSONObject>) results.values;
            notifyDataSetChanged();
        }


    }


    private class Holder {
        TextView txt_name, txt_roll_no;
        ImageView imgv_next;
        LinearLayout ll_main;
    }
}
