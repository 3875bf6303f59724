/*
 * Lists remarks from CricularData items in a ListView, reusing the row_student_mark layout with
 * its standard, image and teacher views hidden. Each row shows a title, description, date and a
 * colored divider. getView recycles rows through a Holder kept in the view's tag, and setData
 * fills them. The is_apprivation flag passed to the constructor chooses the divider color scheme.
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
import com.dalderix.ppsavanimaster.model.CricularData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class TeacherRemarksAdapter extends BaseAdapter {

    Context context;
    ImageLoader imageLoader;
    ArrayList<CricularData> list;
    /**
     * True alternates divider colors by position; false gives every row the same color.
     */
    boolean is_apprivation;

    public TeacherRemarksAdapter(Context context, ArrayList<CricularData> list, boolean is_apprivation) {
        this.context = context;
        this.list = list;
        this.is_apprivation = is_apprivation;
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

    @Override
    public View getView(int pos, View view, ViewGroup parent) {
        Holder holder = null;
        // A new row is inflated and its views looked up only when none is offered for reuse.
        if (view == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new Holder();
            view = vi.inflate(R.layout.row_student_mark, null);
            setView(view, holder);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        setData(holder, pos);

        return view;
    }

    private void setView(View view, Holder holder) {
        holder.imgv_std = view.findViewById(R.id.imgv_std);
        holder.txt_title = view.findViewById(R.id.txt_title);
        holder.txt_std = view.findViewById(R.id.txt_std);
        holder.txt_date = view.findViewById(R.id.txt_date);
        holder.txt_desc = view.findViewById(R.id.txt_desc);
        holder.txt_tchr = view.findViewById(R.id.txt_tchr);
        holder.view_divider = view.findViewById(R.id.view_divider);
    }


    private void setData(Holder holder, int pos) {
        // These views are hidden on every bind, not only at inflation, so a recycled row always
        // shows just the remark fields.
        holder.txt_std.setVisibility(View.GONE);
        holder.imgv_std.setVisibility(View.GONE);
        holder.txt_tchr.setVisibility(View.GONE);
        holder.txt_title.setText(list.get(pos).getTitle());
        holder.txt_desc.setText(list.get(pos).getDesription());
        holder.txt_date.setText(list.get(pos).getDate());
        holder.txt_title.setTextColor(context.getResources().getColor(R.color.black_font));
        if (is_apprivation) {
            // Even positions get the theme color and odd ones the transportation color, so
            // positions 0, 1 and 2 go theme, transportation, theme.
            if (pos % 2 == 0) {
                holder.view_divider.setBackgroundColor(context.getResources().getColor(R.color.theme));
            } else {
                holder.view_divider.setBackgroundColor(context.getResources().getColor(R.color.transportation));
            }
        } else {
            holder.view_divider.setBackgroundColor(context.getResources().getColor(R.color.red_back));
        }

    }

    /**
     * Only looks up the shared ImageLoader singleton and does not configure it.
     */
    private void initialize() {
        imageLoader = ImageLoader.getInstance();
    }


    private class Holder {
        TextView txt_title, txt_std, txt_date, txt_desc, txt_tchr;
        ImageView imgv_std;
        View view_divider;
    }
}
