/*
 * Feeds a popup list of PopWindowData menu entries into row_popup_window rows, each holding a
 * single text view. getView recycles rows through a Holder kept in the view tag. setData then sets
 * the entry's title and chooses a bold or regular typeface from its selected flag, so the selected
 * entry stands out from the rest.
 */
package com.dalderix.ppsavanimaster.adaptor;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalderix.ppsavanimaster.R;
import com.dalderix.ppsavanimaster.model.PopWindowData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class PopUpWindowAdapter extends BaseAdapter {

    Context context;
    ArrayList<PopWindowData> list = new ArrayList<PopWindowData>();
    ImageLoader imageLoader;

    public PopUpWindowAdapter(Context context, ArrayList<PopWindowData> list) {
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
        // With no view to reuse, a row is inflated and its holder saved as the tag. Otherwise that
        // tag is read back.
        if (view == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new Holder();

            view = layoutInflater.inflate(R.layout.row_popup_window, null);
            setView(view, holder);

            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        setData(holder, position);

        return view;
    }


    private void setView(View view, Holder holder) {
        holder.txt_menu = view.findViewById(R.id.txt_menu);
    }


    private void setData(Holder holder, int position) {

        holder.txt_menu.setText(list.get(position).getTitle());

        // Both branches set a typeface, so a recycled row that last showed the selected entry goes
        // back to regular. Typeface.create falls back to the default family when no family of that
        // name exists.
        if (list.get(position).isSelected()) {
            holder.txt_menu.setTypeface(Typeface.create("Sansation Bold", Typeface.BOLD));
        } else {
            holder.txt_menu.setTypeface(Typeface.create("Sansation Regular", Typeface.NORMAL));

        }
    }

    private void initialize() {
        imageLoader = ImageLoader.getInstance();
    }

    private static class Holder {
        TextView txt_menu;
    }


}
