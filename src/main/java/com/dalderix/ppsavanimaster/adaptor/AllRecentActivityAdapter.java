/*
 * Binds a list of JSON records into rows showing name and class, a done or not-done check image, a
 * call icon that is dimmed when the record's mobile number is empty, and a row tap that opens
 * attendance history for the record's class id. getView recycles rows through a Holder built once
 * per inflation, then setData fills that Holder for the position. The Filter narrows what is
 * shown. It scans listTemp, the list given at construction, on a worker thread and swaps the
 * result into list. getCount, getItem and setData all read list, so every position indexes the
 * filtered list.
 */
package com.dalderix.ppsavanimaster.adaptor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.dalderix.ppsavanimaster.activity.AttendenceHistoryActivity;
import com.dalderix.ppsavanimaster.api.APIServer;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AllRecentActivityAdapter extends BaseAdapter implements Filterable {

    Context context;
    /**
     * list is what the adapter currently shows. listTemp keeps the constructor's list as the
     * source that every filter pass scans, so clearing the filter brings every record back.
     */
    ArrayList<JSONObject> list, listTemp;
    APIServer apiServer;
    ValueFilter valueFilter = new ValueFilter();
    ProgressDialog pd;
    ImageLoader imageLoader;

    public AllRecentActivityAdapter(Context context, ArrayList<JSONObject> list) {
        this.context = context;
        // Both fields start as the same reference; only publishResults later points list at a
        // different ArrayList.
        this.list = list;
        this.listTemp = list;
        initialize();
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
        // Ids are positions in the current, possibly filtered, list, so the same record can get a
        // different id after the filter changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder;
        // findViewById runs only when a row is inflated; a recycled row reuses the Holder stored
        // in its tag, which keeps scrolling cheap.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new Holder();
            convertView = layoutInflater.inflate(R.layout.row_all_recent_activity_list, null);
            setView(convertView, holder);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        setData(holder, position);
        return convertView;
    }

    private void setView(View convertView, Holder holder) {
        holder.txt_name = convertView.findViewById(R.id.txt_name);
        holder.imgv_next = convertView.findViewById(R.id.imgv_next);
        holder.txt_class = convertView.findViewById(R.id.txt_class);
        holder.ll_main_student = convertView.findViewById(R.id.ll_main_student);
        holder.imgv_call = convertView.findViewById(R.id.imgv_call);
        holder.imgv_check = convertView.findViewById(R.id.imgv_check);
    }

    private void setData(Holder holder, final int position) {
        // A missing key or wrong type throws JSONException and skips the rest of this block. The
        // listeners below still get attached because they sit outside it.
        try {
            holder.txt_name.setText(list.get(position).getString("name"));
            holder.txt_class.setText(list.get(position).getString("class"));
            if (list.get(position).getInt("a-flag") == 1) {
                imageLoader.displayImage("drawable://" + R.drawable.done_mark, holder.imgv_check);
            } else {
                imageLoader.displayImage("drawable://" + R.drawable.not_done_mark, holder.imgv_check);
            }
            // An empty mobile string dims the call icon to half opacity. The call listener tests
            // the same condition, so tapping a dimmed icon does nothing.
            if (list.get(position).getString("mobile").equals("")) {
                holder.imgv_call.setAlpha(0.5f);
            } else {
                holder.imgv_call.setAlpha(1.0f);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        holder.imgv_next.setColorFilter(context.getResources().getColor(R.color.grey_divider));
        // position is captured when the row is bound, so on a tap the listener reads whichever
        // record sits at that index of list at that moment.
        holder.ll_main_student.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // context must be an Activity, because it is cast below for
                // overridePendingTransition.
                Intent i = new Intent(context, AttendenceHistoryActivity.class);
                try {
                    // The class id travels under the "data" extra key, not the record itself.
                    i.putExtra("data", list.get(position).getString("class_id"));
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        holder.imgv_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The number is read again at tap time, so a record without one never opens
                    // the dialer with a bare "tel:" URI.
                    if (!list.get(position).getString("mobile").equals("")) {
                        // The dialer opens prefilled through ACTION_DIAL, which needs no
                        // permission.
                        Intent callIntent = new Intent(Intent.ACTION_DIAL);
                        try {
                            callIntent.setData(Uri.parse("tel:" + list.get(position).getString("mobile")));
                            context.startActivity(callIntent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initialize() {
        apiServer = new APIServer(context);
        imageLoader = ImageLoader.getInstance();
    }

    private class Holder {
        TextView txt_name, txt_class;
        ImageView imgv_next, imgv_call, imgv_check;
        LinearLayout ll_main_student;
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
            // A null or empty constraint skips the scan and returns listTemp itself, which shows
            // every record again.
            if (constraint != null && constraint.length() > 0) {
                ArrayList<JSONObject> filterList = new ArrayList<JSONObject>();
                for (int i = 0; i < listTemp.size(); i++) {
                    try {
                        // Matching is a case-insensitive substring test on name or class. For
                        // example, the constraint "7b" becomes "7B" and matches the class "STD
                        // 7B". A record lacking either key throws and is left out of the result.
                        if ((listTemp.get(i).getString("name").toUpperCase())
                                .contains(constraint.toString().toUpperCase())
                                || (listTemp.get(i).getString("class").toUpperCase())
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
                results.count = listTemp.size();
                results.values = listTemp;
            }
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // This runs on the UI thread after performFiltering, so list is replaced here before
            // notifyDataSetChanged redraws the rows with the new count.
            list = (ArrayList<JSONObject>) results.values;
            notifyDataSetChanged();
        }
    }

}
