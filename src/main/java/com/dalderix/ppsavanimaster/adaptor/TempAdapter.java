/*
 * Shows MenuData titles in a ListView using the row_menu layout, with one TextView per row.
 * getView recycles rows through a Holder kept in the view's tag, and setData writes the title for
 * each position.
 */
package com.dalderix.ppsavanimaster.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalderix.ppsavanimaster.R;
import com.dalderix.ppsavanimaster.model.MenuData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class TempAdapter extends BaseAdapter {


    /**
     * The constructor replaces this empty list with its argument, so the rows follow the caller's
     * list object.
     */
    ArrayList<MenuData> list = new ArrayList<>();
    Context context;
    ImageLoader imageLoader;

    public TempAdapter(Context context, ArrayList<MenuData> list) {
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

    @Override
    public View getView(int pos, View view, ViewGroup parent) {
        Holder holder = null;
        // Inflation and the findViewById lookup happen only when there is no recycled row to
        // reuse.
        if (view == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new Holder();
            view = vi.inflate(R.layout.row_menu, null);
            setView(view, holder);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        setData(holder, pos);

        return view;
    }

    private void setView(View view, Holder holder) {
        holder.txt_title = view.findViewById(R.id.txt_title);
    }

    private void setData(Holder holder, int pos) {

        setPadding(holder, pos);
        setFontStyle(holder);

        // getTitle must not return null here, since toString is called on it.
        holder.txt_title.setText(list.get(pos).getTitle().toString());

    }

    private void setFontStyle(Holder holder) {
    }

    private void setPadding(Holder holder, int pos) {

    }

    private void initialize() {
        imageLoader = ImageLoader.getInstance();
    }


    /**
     * Static because it holds only a view reference and needs nothing from the adapter.
     */
    private static class Holder {
        TextView txt_title;

    }
}
