/*
 * Shows profile details as an expandable list of ProfileGeneralParentData groups, each with a list
 * of ProfileGeneralChildData rows that hold a title, a value, an optional sub title and value, and
 * an icon. getGroupView builds a new header on every call and opens the group, so every drawn
 * group shows its children. getChildView recycles rows through a HolderChild tag and setDataChild
 * fills them. It also attaches a click handler that, for the mobile number row, passes Utility's
 * permission check and then calls callDialog, which places the call once the user confirms. The
 * context must be an Activity, because callDialog casts it.
 */
package com.dalderix.ppsavanimaster.adaptor;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalderix.ppsavanimaster.R;
import com.dalderix.ppsavanimaster.global.Utility;
import com.dalderix.ppsavanimaster.model.ProfileGeneralChildData;
import com.dalderix.ppsavanimaster.model.ProfileGeneralParentData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ProfileGeneralAdaptor extends BaseExpandableListAdapter {

    Context context;
    ArrayList<ProfileGeneralParentData> list = new ArrayList<ProfileGeneralParentData>();

    ImageLoader imageLoader;

    public ProfileGeneralAdaptor(Context context, ArrayList<ProfileGeneralParentData> list) {
        this.context = context;
        this.list = list;
        initialize();
    }

    private void initialize() {
        imageLoader = ImageLoader.getInstance();
    }


    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return list.get(groupPosition).getProfileGeneralChildData().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).getProfileGeneralChildData().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Child ids repeat across groups, e.g. the first child of every group has id 0. hasStableIds
     * returns false, so the list does not rely on them.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * The incoming view is never reused: each call inflates either empty_view or the header row,
     * so no tag is set. After choosing the view, the method casts parent to ExpandableListView and
     * expands the group, so groups cannot stay collapsed.
     */
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        HolderParent holderParent;

        // An empty title puts empty_view in place of the header row. The group's children are
        // still listed because the group is expanded below.
        if (list.get(groupPosition).getTitle().equals("")) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.empty_view, null);
        } else {

            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holderParent = new HolderParent();

            view = layoutInflater.inflate(R.layout.row_profile_general_parent, null);
            setViewParent(view, holderParent);

            setDataParent(holderParent, groupPosition);
        }
        ((ExpandableListView) parent).expandGroup(groupPosition);

        return view;
    }

    private void setViewParent(View view, HolderParent holderParent) {
        holderParent.txt_title = view.findViewById(R.id.txt_title);
        holderParent.ll_parent_main = view.findViewById(R.id.ll_parent_main);
    }

    private void setDataParent(HolderParent holderParent, int groupPosition) {
        holderParent.txt_title.setText(list.get(groupPosition).getTitle().toString());

    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        HolderChild holderChild;


        // Child rows are recycled normally: inflated with a HolderChild tag when view is null,
        // otherwise the tag is read back.
        if (view == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holderChild = new HolderChild();

            view = layoutInflater.inflate(R.layout.row_profile_general_child, null);
            setViewChild(view, holderChild);

            view.setTag(holderChild);
        } else {
            holderChild = (HolderChild) view.getTag();
        }

        setDataChild(holderChild, groupPosition, childPosition);

        return view;
    }

    private void setViewChild(View view, HolderChild holderChild) {
        holderChild.txt_title = view.findViewById(R.id.txt_title);
        holderChild.txt_value = view.findViewById(R.id.txt_value);
        holderChild.txt_sub_title = view.findViewById(R.id.txt_sub_title);
        holderChild.txt_sub_value = view.findViewById(R.id.txt_sub_value);
        holderChild.ll_main_value = view.findViewById(R.id.ll_main_value);
        holderChild.ll_row_main = view.findViewById(R.id.ll_row_main);
        holderChild.ll_sub_value = view.findViewById(R.id.ll_sub_value);
        holderChild.imgv_icon = view.findViewById(R.id.imgv_icon);
        holderChild.divider = view.findViewById(R.id.divider);
    }

    private void setDataChild(HolderChild holderChild, int groupPosition, int childPosition) {

        final ProfileGeneralChildData childData = list.get(groupPosition).getProfileGeneralChildData().get(childPosition);

        holderChild.txt_title.setText(childData.getTitle());

        // A new listener is set on every bind and replaces the old one, so a recycled row acts for
        // its current child. Only a child whose title equals the mobile_no string reacts, and it
        // calls callDialog only when Utility.checkAndRequestPermissions returns true.
        holderChild.ll_row_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(childData.getTitle().equals(context.getResources().getString(R.string.mobile_no))){
                    if (Utility.checkAndRequestPermissions(context)) {
                        callDialog(childData.getValue());
                    }
                }


            }
        });


        holderChild.txt_value.setText(childData.getValue());

        // The sub block is hidden only when both sub title and sub value are empty. If either is
        // set, both texts are written, e.g. a sub title with an empty sub value shows the title
        // alone.
        if (childData.getSub_title().equals("") && childData.getSub_value().equals("")) {
            holderChild.ll_sub_value.setVisibility(View.GONE);
        } else {
            holderChild.ll_sub_value.setVisibility(View.VISIBLE);
            holderChild.txt_sub_title.setText(childData.getSub_title());
            holderChild.txt_sub_value.setText(childData.getSub_value());
        }

        // An icon id of 0 means no drawable. INVISIBLE keeps the icon's space, so rows with and
        // without icons keep the same layout.
        if (childData.getIcon() != 0) {
            holderChild.imgv_icon.setVisibility(View.VISIBLE);
            holderChild.imgv_icon.setImageResource(childData.getIcon());
            holderChild.imgv_icon.setColorFilter(context.getResources().getColor(R.color.greay_image));
        } else {
            holderChild.imgv_icon.setVisibility(View.INVISIBLE);

        }

        // Only the last child of a group hides its divider, e.g. a group of 3 children hides it at
        // childPosition 2.
        if (childPosition == list.get(groupPosition).getProfileGeneralChildData().size() - 1) {
            holderChild.divider.setVisibility(View.GONE);
        } else {
            holderChild.divider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returning false stops the list from delivering child clicks, so taps are handled only by the
     * ll_row_main listener.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    private static class HolderParent {
        TextView txt_title;
        LinearLayout ll_parent_main;
    }

    private static class HolderChild {
        TextView txt_title;
        TextView txt_value;
        TextView txt_sub_title;
        TextView txt_sub_value;
        LinearLayout ll_main_value;
        LinearLayout ll_row_main;
        LinearLayout ll_sub_value;
        ImageView imgv_icon;
        View divider;
    }

    /**
     * Asks the user to confirm a call to phone. On yes, if CALL_PHONE is not granted it requests
     * the permission with request code 1 and places no call, so the user must tap the row again
     * after granting. If it is granted, it starts an ACTION_CALL intent for the number.
     */
    public void callDialog(final String phone) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.alert));
        builder.setMessage(context.getResources().getString(R.string.call_dialog));

        builder.setPositiveButton(context.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Both calls cast context to Activity, so a non-Activity context throws
                // ClassCastException here.
                if (ContextCompat.checkSelfPermission((Activity) context, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions((Activity) context, new String[]{android.Manifest.permission.CALL_PHONE}, 1);
                } else {


                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    // The number is used as given after the scheme, e.g. "9876543210" becomes
                    // "tel:9876543210".
                    callIntent.setData(Uri.parse("tel:" + phone));
                    context.startActivity(callIntent);

                    dialog.cancel();


                }

            }
        });

        builder.setNegativeButton(context.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });


        builder.show();


    }

}
