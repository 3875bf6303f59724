/*
 * Binds circular entries to row_circular rows and supports a case-insensitive text search. getView
 * reads from list, the rows currently shown. ValueFilter always searches listTemp and swaps list
 * for the matches, then notifies the view. The attachment clip is shown or hidden from the entry's
 * image string.
 */
package com.dalderix.ppsavanimaster.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalderix.ppsavanimaster.R;
import com.dalderix.ppsavanimaster.model.CricularData;

import java.util.ArrayList;

/**
 * Circular rows (title, classes, date, description, attachment mark), filtered by title, classes
 * or description.
 */
public class CricularAdapter extends BaseAdapter implements Filterable {

    Context context;
    /**
     * list holds the rows on screen, listTemp the full set the filter searches; both start as the
     * caller's list, so rows the caller adds later are seen.
     */
    ArrayList<CricularData> list, listTemp;
    /**
     * One filter instance is created per adapter and returned on every getFilter call.
     */
    ValueFilter valueFilter = new ValueFilter();

    public CricularAdapter(Context context, ArrayList<CricularData> list) {
        this.context = context;
        this.list = list;
        this.listTemp = list;
    }

    @Override
    public int getCount() {
        // The count and positions follow the filtered list, so a position is only valid for the
        // rows currently shown.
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
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new Holder();
            convertView = layoutInflater.inflate(R.layout.row_circular, null);
            // The views are looked up once per inflated row. Recycled rows reuse the Holder from
            // the tag.
            setView(convertView, holder);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        setData(holder, position);
        return convertView;
    }

    private void setView(View convertView, Holder holder) {
        holder.txt_title = convertView.findViewById(R.id.txt_title);
        holder.txt_std = convertView.findViewById(R.id.txt_std);
        holder.txt_date = convertView.findViewById(R.id.txt_date);
        holder.txt_desc = convertView.findViewById(R.id.txt_desc);
        holder.imgv_attach = convertView.findViewById(R.id.imgv_attach);
    }

    private void setData(Holder holder, int position) {
        holder.txt_title.setText(list.get(position).getTitle());
        holder.txt_std.setText(list.get(position).getStd());
        holder.txt_date.setText(list.get(position).getDate());
        holder.txt_desc.setText(list.get(position).getDesription());
        // The clip marks a circular with an attachment.
        if (list.get(position).getImage().equals("")) {
            holder.imgv_attach.setVisibility(View.GONE);
        } else {
            holder.imgv_attach.setVisibility(View.VISIBLE);
        }
    }

    private class Holder {
        TextView txt_title, txt_std, txt_date, txt_desc;
        ImageView imgv_attach;
    }

    @Override
    public Filter getFilter() {
        return valueFilter;
    }

    private class ValueFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // A null or empty constraint restores the full listTemp.
            if (constraint != null && constraint.length() > 0) {
                // Both sides are upper-cased, so the match ignores case; for example "exam"
                // matches the title "Unit EXAM". The default locale is used.
                String text = constraint.toString().toUpperCase();
                ArrayList<CricularData> filterList = new ArrayList<CricularData>();
                for (int i = 0; i < listTemp.size(); i++) {
                    // A row is kept when any of its three fields contains the text.
                    if (listTemp.get(i).getTitle().toUpperCase().contains(text)
                            || listTemp.get(i).getStd().toUpperCase().contains(text)
                            || listTemp.get(i).getDesription().toUpperCase().contains(text)) {
                        filterList.add(listTemp.get(i));
                    }
                }
                results.count = filterList.size();
                results.values = filterList;
            } else {
                results.count = listTemp.size();
                // listTemp itself is returned, not a copy, so clearing the search makes list and
                // listTemp the same object again.
                results.values = listTemp;
            }
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Only list is replaced. listTemp stays the full set, so each new search starts from
            // every circular rather than from the previous matches.
            list = (ArrayList<CricularData>) results.values;
            notifyDataSetChanged();
        }
    }
}
