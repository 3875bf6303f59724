/*
 * Builds a profile screen as an expandable list from one JSON object, in one of two layouts chosen
 * by isSubject. The JSON and the flag come from the constructor or, when the system recreates the
 * fragment, from its arguments. onCreate inflates the view itself and runs initialize, setView and
 * setData in that order, so onCreateView only returns the finished view. generalDataSet turns JSON
 * fields into groups of labelled rows in parentData, which backs the adapter. It then sets the
 * list's height to the measured sum of its rows, dividers and padding.
 */
package com.dalderix.ppsavanimaster.fragment;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.dalderix.ppsavanimaster.R;
import com.dalderix.ppsavanimaster.adaptor.ProfileGeneralAdaptor;
import com.dalderix.ppsavanimaster.api.APIServer;
import com.dalderix.ppsavanimaster.global.Utility;
import com.dalderix.ppsavanimaster.model.ProfileGeneralChildData;
import com.dalderix.ppsavanimaster.model.ProfileGeneralParentData;
import com.dalderix.ppsavanimaster.sharedPrefrence.AppPrefrece;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class StudentProfileFragment extends Fragment implements View.OnClickListener {

    Context context;
    View view;
    /**
     * Screen width in pixels, set in initialize; getViewHeight uses it as the width limit when
     * measuring rows.
     */
    int deviceWidth;

    LinearLayout ll_main;

    AppPrefrece appPrefrece;
    ExpandableListView expnd_lstv;
    APIServer apiServer;
    ProfileGeneralAdaptor profileGeneralAdaptor;
    /**
     * Scratch row list; it is cleared and refilled for each section before being handed to the
     * next ProfileGeneralParentData.
     */
    ArrayList<ProfileGeneralChildData> childData = new ArrayList<>();
    /**
     * Group list the adapter reads; generalDataSet only appends to it, so each further call adds
     * its groups again.
     */
    ArrayList<ProfileGeneralParentData> parentData = new ArrayList<>();
    String data;

    /**
     * Height accumulator for setExpandableListViewHeightBasedOnChildren, reset to the padding at
     * the start of each call.
     */
    int totalHeight = 0;
    /**
     * Stays null only after the no-argument constructor, which onCreate takes as the sign to
     * rebuild it from the arguments.
     */
    JSONObject profile;
    boolean isSubject =false;

    /**
     * Shows an empty profile.
     */
    public StudentProfileFragment(String data) {
        // Delegates with an empty JSON object and false, so the arguments hold "{}" and the
        // general layout is chosen; data is kept only in the field, not in the arguments.
        this(new JSONObject(), false);
        this.data = data;
    }
    /**
     * Stores the profile both in fields and, as its JSON text, in the arguments, so a recreated
     * instance can parse it back in onCreate.
     */
    public StudentProfileFragment(JSONObject profile,boolean isSubject) {
        this.profile = profile;
        this.isSubject = isSubject;
        Bundle arguments = new Bundle();
        arguments.putString("profile", profile.toString());
        arguments.putBoolean("isSubject", isSubject);
        setArguments(arguments);
    }

    /**
     * Used when the system recreates the fragment; the profile comes back from the arguments.
     */
    public StudentProfileFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        try {
            // A parse failure is only printed, and profile stays null.
            if (profile == null) {
                isSubject = getArguments().getBoolean("isSubject");
                profile = new JSONObject(getArguments().getString("profile"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Inflated with no parent during onCreate, so the view already exists when onCreateView
        // returns it.
        view = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.fragment_profile, null, false);
        setHasOptionsMenu(true);
        // Order matters: initialize creates the adapter and deviceWidth, which setView attaches
        // and setData's height measurement uses.
        initialize();
        setView(view);
        setData();
        setLitionar();
        setColor();


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return view;
    }

    private void initialize() {

        context = getContext();
        Utility.crashLytics(context);

        apiServer = new APIServer(context);
        appPrefrece = new AppPrefrece(context);
        profileGeneralAdaptor = new ProfileGeneralAdaptor(context, parentData);

        WindowManager windowManager = (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);

        Display display = windowManager.getDefaultDisplay();
        // API 13 and later read the size through getSize; older versions use getWidth.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            deviceWidth = size.x;
        } else {
            deviceWidth = display.getWidth();
        }


    }

    private void setView(View view) {
        expnd_lstv = view.findViewById(R.id.expnd_lstv);

        ll_main = view.findViewById(R.id.ll_main);
        expnd_lstv.setAdapter(profileGeneralAdaptor);
    }

    private void setData() {
        generalDataSet();
    }

    private void generalDataSet() {
        try {
            // Any missing key makes getString throw, which jumps to the empty catch: the remaining
            // rows and sections are skipped, but the list height is still computed.
            if (!isSubject) {
                /** General Details Section  **/
                childData.clear();
                // Each row is a localized label, the JSON value, two empty strings and an icon;
                // the full name joins name and surname with one space.
                childData.add(new ProfileGeneralChildData(context.getResources().getString(R.string.full_name), profile.getString("name") + " " + profile.getString("surname"), "", "", R.drawable.user_line));
                childData.add(new ProfileGeneralChildData(context.getResources().getString(R.string.clas), profile.getString("standard"), "", "", R.drawable.open_book));
                childData.add(new ProfileGeneralChildData(context.getResources().getString(R.string.division), profile.getString("division"), "", "", R.drawable.archive));
                childData.add(new ProfileGeneralChildData(context.getResources().getString(R.string.dob), profile.getString("date_of_birth"), "", "", R.drawable.calendar_empty_line));
                childData.add(new ProfileGeneralChildData(context.getResources().getString(R.string.gender), profile.getString("gender"), "", "", R.drawable.reuse));

                // The first group has an empty title.
                parentData.add(new ProfileGeneralParentData("", childData));

                /** Class Teacher Details Section  **/
                childData.clear();
                childData.add(new ProfileGeneralChildData(context.getResources().getString(R.string.name), profile.getString("teacher_name"), "", "", R.drawable.user_fill));
                // The teacher's mobile is optional: a missing key shows "-" instead of ending the
                // section early.
                try {
                    childData.add(new ProfileGeneralChildData(context.getResources().getString(R.string.mobile_no), profile.getString("teacher_mobile"), "", "", R.drawable.phone_call));
                } catch (Exception e) {
                    childData.add(new ProfileGeneralChildData(context.getResources().getString(R.string.mobile_no), "-", "", "", R.drawable.phone_call));
                }

                parentData.add(new ProfileGeneralParentData(context.getResources().getString(R.string.cls_tchr_dtls), childData));

                /** Parents Details Section  **/
                childData.clear();
                childData.add(new ProfileGeneralChildData(context.getResources().getString(R.string.father_name), profile.getString("father_name"), "", "", R.drawable.user_fill));
                childData.add(new ProfileGeneralChildData(context.getResources().getString(R.string.mother_name), profile.getString("mother_name"), "", "", R.drawable.woman));
                childData.add(new ProfileGeneralChildData(context.getResources().getString(R.string.email), profile.getString("email"), "", "", R.drawable.mail));

                parentData.add(new ProfileGeneralParentData(context.getResources().getString(R.string.parent_details), childData));
                profileGeneralAdaptor.notifyDataSetChanged();
            } else {
                /** General Details Section  **/
                childData.clear();
                // The subject layout has a single untitled group with the address and mobile rows.
                childData.add(new ProfileGeneralChildData(context.getResources().getString(R.string.address), profile.getString("address"), " ", " ", R.drawable.placeholder));
                childData.add(new ProfileGeneralChildData(context.getResources().getString(R.string.mobile_no), profile.getString("mobile"), "", "", R.drawable.phone_call));

                parentData.add(new ProfileGeneralParentData("", childData));
                profileGeneralAdaptor.notifyDataSetChanged();
            }
        } catch (JSONException e) {
        }

        // Runs even after a parse error, so the height fits whatever groups were added.
        setExpandableListViewHeightBasedOnChildren(expnd_lstv);
    }

    /**
     * Sets an explicit height equal to padding, dividers, every group view and the children of
     * expanded groups. For example, with no padding, 2 px dividers and three collapsed 50 px
     * groups, totalHeight is 6 + 150 = 156. The final height is 156 + 2 × 2 = 160, plus the extra
     * margin in the general layout.
     */
    public void setExpandableListViewHeightBasedOnChildren(ExpandableListView listView) {
        ProfileGeneralAdaptor listAdapter = (ProfileGeneralAdaptor) listView.getExpandableListAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }
        totalHeight = listView.getPaddingTop() + listView.getPaddingBottom();
        totalHeight += listView.getDividerHeight() * listAdapter.getGroupCount();

        for (int i = 0; i < listAdapter.getGroupCount(); i++) {
            // A null convertView makes the adapter build a fresh view just for measuring.
            View groupItem = listAdapter.getGroupView(i, false, null, listView);

            groupItem.measure(0, 0);

            totalHeight += getViewHeight(groupItem);
            // Children are counted only for groups that are expanded at the time of the call.
            if (listView.isGroupExpanded(i)) {

                for (int j = 0; j < listAdapter.getChildrenCount(i); j++) {
                    View listItem = listAdapter.getChildView(i, j, false, null, listView);
                    totalHeight += getViewHeight(listItem);

                }
            }


        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers are added again for groupCount − 1 gaps on top of those already counted per
        // group.
        int height = totalHeight + (listView.getDividerHeight() * (listAdapter.getGroupCount() - 1));

        // A result under 10 px, as with no groups at all, is replaced by a 100 px minimum.
        if (height < 10) {
            height = 100;
        }

        if (!isSubject) {
            // getDimension returns pixels; dividing by density gives the dp figure, which is then
            // added as pixels. For example, 40 px at density 2 adds 20.
            height = height + (int)(getResources().getDimension(R.dimen._20sdp) / getResources().getDisplayMetrics().density);
        }
        params.height = height;
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * The width is capped at the screen width so wrapping text gets a realistic line count, while
     * UNSPECIFIED height lets the row report its full natural height.
     */
    public int getViewHeight(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(deviceWidth, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }

    private void setLitionar() {

    }

    private void setColor() {

    }

    @Override
    public void onClick(View v) {

    }
}
