/*
 * ArrayAdapter for a spinner whose items are ClassStudentCommonList objects held in a raw
 * ArrayList. The closed spinner and its dropdown both go through getCustomView, which inflates
 * spinner_dropdown_item with a Holder tag and writes the item's name. Position 0 is drawn in grey
 * and every other position in black, which sets the first entry apart from the rest.
 */
package com.dalderix.ppsavanimaster.adaptor;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dalderix.ppsavanimaster.R;
import com.dalderix.ppsavanimaster.model.ClassStudentCommonList;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class SpinnerCustomAdapter extends ArrayAdapter<String> {

    Context context;
    ArrayList list;
    /**
     * Holds the item most recently bound. setData overwrites it on each call and reads it only
     * within that call.
     */
    ClassStudentCommonList arrayTemp;
    LayoutInflater inflater;
    public Resources res;
    ImageLoader imageLoader;

    public SpinnerCustomAdapter(Context context, int textViewResourceId, ArrayList list, Resources res) {
        super(context, textViewResourceId, list);
        this.context = context;
        this.list = list;
        this.res = res;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        initialize();
    }

    /**
     * The dropdown rows reuse getView, so open and closed rows use the same layout and colouring.
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        return getView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();

            // Inflating against parent without attaching gives the row the parent's layout params
            // while leaving it to the spinner to add.
            convertView = inflater.inflate(R.layout.spinner_dropdown_item, parent, false);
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
    }

    private void setData(Holder holder, int position) {
        // Every list element must be a ClassStudentCommonList, otherwise this cast throws
        // ClassCastException, even though the superclass is typed for String.
        arrayTemp = (ClassStudentCommonList) list.get(position);


        // Both branches set a colour, so a recycled row that last showed position 0 turns black
        // again.
        if (position == 0) {
            holder.txt_title.setTextColor(context.getResources().getColor(R.color.greay_font));
        } else {
            holder.txt_title.setTextColor(context.getResources().getColor(R.color.black_font));
        }
        holder.txt_title.setText(arrayTemp.getName().toString());


    }

    private void initialize() {
        imageLoader = ImageLoader.getInstance();
    }


    private static class Holder {
        TextView txt_title;
    }


}
