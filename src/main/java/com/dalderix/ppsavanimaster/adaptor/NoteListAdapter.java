/*
 * Turns a list of note JSON objects into rows of row_note_list. Each row shows title, description,
 * formatted date, student name, class and number, plus an attachment marker. getView recycles rows
 * through a Holder kept in the view tag, and setData reads each field by key from the JSONObject
 * at that position. Every key used must be present, because getString throws JSONException on a
 * missing key and the catch only prints the trace.
 */
package com.dalderix.ppsavanimaster.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalderix.ppsavanimaster.R;
import com.dalderix.ppsavanimaster.global.Utility;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NoteListAdapter extends BaseAdapter {
    Context context;
    ArrayList<JSONObject> list;
    ImageLoader imageLoader;

    public NoteListAdapter(Context context, ArrayList<JSONObject> list) {
        this.context = context;
        this.list = list;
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
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        Holder holder;
        // With no view to reuse, a row is inflated and its holder stored as the tag. Otherwise the
        // tag is read back, and this relies on every recycled row having come from this branch.
        if (view == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new Holder();

            view = layoutInflater.inflate(R.layout.row_note_list, null);
            setView(view, holder);

            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        setData(holder, position);

        return view;
    }

    private void setView(View view, Holder holder) {

        holder.txt_title = view.findViewById(R.id.txt_title);
        holder.txt_date = view.findViewById(R.id.txt_date);
        holder.txt_desc = view.findViewById(R.id.txt_desc);
        holder.txt_name = view.findViewById(R.id.txt_name);
        holder.txt_std = view.findViewById(R.id.txt_std);
        holder.txt_id = view.findViewById(R.id.txt_id);
        holder.imgv_attach = view.findViewById(R.id.imgv_attach);
    }

    private void setData(Holder holder, int position) {

        // All fields are set in order inside one try. A missing key stops at that field, and every
        // later view keeps the text the recycled row last showed.
        try {
            holder.txt_title.setText(list.get(position).getString("title"));
            holder.txt_desc.setText(list.get(position).getString("description"));
            holder.txt_date.setText(Utility.setDateMainFormate(list.get(position).getString("note_date")));
            // The name is joined with a space, and the class is joined as standard then " - " then
            // division, e.g. "7" and "B" give "7 - B".
            holder.txt_name.setText(list.get(position).getString("name") + " " + list.get(position).getString("surname"));
            holder.txt_std.setText(list.get(position).getString("standard") + " - " + list.get(position).getString("division"));
            // The label text comes from the g_r_nmbr string resource and is followed by ": " and
            // the gr_number value.
            holder.txt_id.setText(context.getResources().getString(R.string.g_r_nmbr) + ": " + list.get(position).getString("gr_number"));

            // An empty note_media hides the clip icon with INVISIBLE, which keeps its space so the
            // row layout does not shift. Any other value, even whitespace, shows it.
            if (list.get(position).getString("note_media").equals("")) {
                holder.imgv_attach.setVisibility(View.INVISIBLE);
            } else {
                holder.imgv_attach.setVisibility(View.VISIBLE);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initialize() {
        imageLoader = ImageLoader.getInstance();
    }

    private class Holder {
        TextView txt_title, txt_date, txt_desc, txt_name, txt_std, txt_id;
        ImageView imgv_attach;
    }
}
