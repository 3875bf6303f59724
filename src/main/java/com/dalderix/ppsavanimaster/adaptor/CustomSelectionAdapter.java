/*
 * Binds ClassStudentCommonList items to row_custom_selection rows, each with a name and a check
 * box. getView reads list, the rows currently shown. ValueFilter searches listTemp by name and
 * replaces list with the matches. The check box only mirrors each item's select flag, so whoever
 * toggles a flag must refresh the adapter to see it.
 */
package com.dalderix.ppsavanimaster.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.dalderix.ppsavanimaster.R;
import com.dalderix.ppsavanimaster.model.ClassStudentCommonList;

import java.util.ArrayList;

/**
 * Rows of a multi-select dialog: a name with a check box showing the item's select flag. The
 * caller toggles the flags; the filter matches the name.
 */
public class CustomSelectionAdapter extends BaseAdapter implements Filterable {

    Context context;
    /**
     * list holds the rows on screen, listTemp the full set the filter searches.
     */
    ArrayList<ClassStudentCommonList> list, listTemp;
    /**
     * The same filter instance is returned on every getFilter call.
     */
    ValueFilter valueFilter = new ValueFilter();

    public CustomSelectionAdapter(Context context, ArrayList<ClassStudentCommonList> list) {
        this.context = context;
        this.list = list;
        this.listTemp = list;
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
        // The id is the position in the current, possibly filtered, list. A caller that toggles a
        // row should reach the item through getItem, not through an index into the full list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new Holder();
            convertView = layoutInflater.inflate(R.layout.row_custom_selection, null);
            holder.txt_name = convertView.findViewById(R.id.txt_name);
            holder.chbx_select = convertView.findViewById(R.id.chbx_select);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.txt_name.setText(list.get(position).getName());
        // The check state is set on every bind, so a recycled row never keeps the tick of the item
        // it showed before.
        holder.chbx_select.setChecked(list.get(position).isSelect());
        return convertView;
    }

    private class Holder {
        TextView txt_name;
        CheckBox chbx_select;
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
                ArrayList<ClassStudentCommonList> filterList = new ArrayList<ClassStudentCommonList>();
                for (int i = 0; i < listTemp.size(); i++) {
                    // The name must contain the text regardless of case; for example "ra" matches
                    // "Ravi" and "Kiran".
                    if (listTemp.get(i).getName().toUpperCase().contains(constraint.toString().toUpperCase())) {
                        filterList.add(listTemp.get(i));
                    }
                }
                results.count = filterList.size();
                results.values = filterList;
            } else {
                results.count = listTemp.size();
                // With no text, the full listTemp object itself is shown again.
                results.values = listTemp;
            }
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The matches are the same objects as in listTemp, so a select flag changed while
            // filtered is still set when the search is cleared.
            list = (ArrayList<ClassStudentCommonList>) results.values;
            notifyDataSetChanged();
        }
    }
}
