/*
 * Shows StudentListData items as rows with the full name, roll and GR numbers labelled from string
 * resources, a profile photo loaded by the shared ImageLoader, and a tinted trailing icon. That
 * icon is visible or invisible for the whole adapter. Rows are built through a Holder kept in each
 * view's tag. The list is shown as given, with no filtering.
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
import com.dalderix.ppsavanimaster.model.StudentListData;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class AttendenceStudentListAdapter extends BaseAdapter {
    Context context;
    /**
     * This initial empty list is replaced by whichever constructor runs.
     */
    ArrayList<StudentListData> list = new ArrayList<>();
    boolean isImageVisible = true;
    ImageLoader imageLoader;

    /**
     * The two-argument form always shows the trailing icon.
     */
    public AttendenceStudentListAdapter(Context context, ArrayList<StudentListData> studentListData) {
        this.context = context;
        this.list = studentListData;
        isImageVisible = true;
        initialize();
    }

    /**
     * Passing false hides the trailing icon on every row of this adapter.
     */
    public AttendenceStudentListAdapter(Context context, ArrayList<StudentListData> studentListData, boolean isImageVisible) {
        this.context = context;
        this.list = studentListData;
        this.isImageVisible = isImageVisible;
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
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder;
        // findViewById and the visibility choice run only when a row is inflated; recycled rows
        // reuse their tagged Holder.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new Holder();
            convertView = layoutInflater.inflate(R.layout.row_attendence_remark_student_list, null);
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
        holder.txt_roll_no = convertView.findViewById(R.id.txt_roll_no);
        holder.txt_gr_no = convertView.findViewById(R.id.txt_gr_no);
        holder.imgv_profile = convertView.findViewById(R.id.imgv_profile);
        // The flag is checked only at inflation, which is enough because it is fixed for the
        // adapter's lifetime. INVISIBLE keeps the icon's space, so the row text lines up the same
        // either way.
        if (isImageVisible) {
            holder.imgv_next.setVisibility(View.VISIBLE);
        } else {
            holder.imgv_next.setVisibility(View.INVISIBLE);
        }
    }

    private void setData(Holder holder, final int position) {
        // Name and surname are joined by a single space, so name "N" and surname "S" show as "N
        // S".
        holder.txt_name.setText(list.get(position).getName().toString() + " " + list.get(position).getSurname().toString());
        // Each number follows its resource label and " : ", so roll number 12 shows as the label
        // text, then " : 12".
        holder.txt_roll_no.setText(context.getResources().getString(R.string.Roll_No) + " : " + list.get(position).getRoll_number().toString());
        holder.txt_gr_no.setText(context.getResources().getString(R.string.g_r_nmbr) + " : " + list.get(position).getGr_number().toString());
        // The value from getPhoto is passed as the image URI, with display options from Utility.
        imageLoader.displayImage(list.get(position).getPhoto(), holder.imgv_profile, Utility.getProfileImageOptions());
        // The tint is applied on every bind, so recycled rows get it as well.
        holder.imgv_next.setColorFilter(context.getResources().getColor(R.color.grey_divider));
    }

    private void initialize() {
        imageLoader = ImageLoader.getInstance();
    }

    private static class Holder {
        TextView txt_name, txt_roll_no, txt_gr_no;
        ImageView imgv_next;
        CircleImageView imgv_profile;
    }
}
