/*
 * Displays a profile held as a JSON object as rows in an expandable list, either as one group of
 * subject rows or as a personal group plus an address group. The constructors put the profile and
 * subject flag both in fields and in the arguments bundle, and onCreate reads the bundle only when
 * the fields are empty. onCreate then inflates the layout, builds the adaptor, attaches it, fills
 * parentData and sizes the list. initialize() must run before setView() and setData(), since it
 * creates the adaptor and reads the screen width that getViewHeight() measures against.
 */
package com.dalderix.ppsavanimaster.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileFragment extends Fragment implements View.OnClickListener {

    Context context;
    APIServer apiServer;
    AppPrefrece appPrefrece;

    View view;

    ProfileGeneralAdaptor profileGeneralAdaptor;
    ArrayList<ProfileGeneralChildData> childData = new ArrayList<>();
    ArrayList<ProfileGeneralParentData> parentData = new ArrayList<>();

    ExpandableListView expnd_lstv;
    LinearLayout ll_main;

    /**
     * Screen width in pixels, used as the AT_MOST width bound when rows are measured.
     */
    int deviceWidth;
    int totalHeight = 0;
    String data;

    JSONObject profile;
    /**
     * When true, rows come from the subjects array; otherwise from the personal and address keys.
     */
    boolean isSubject;

    /**
     * Shows an empty profile.
     */
    @SuppressLint("ValidFragment")
    public ProfileFragment(String data) {
        // Delegates with an empty JSON object in non-subject mode; generalDataSet then throws at
        // the missing name key, so no group is added and the height falls back to 100.
        this(new JSONObject(), false);
        this.data = data;
    }

    @SuppressLint("ValidFragment")
    public ProfileFragment(JSONObject profile, boolean isSubject) {
        this.profile = profile;
        this.isSubject = isSubject;
        // The profile is stored as a string because a bundle cannot hold a JSONObject; onCreate
        // parses it back after the system recreates the fragment.
        Bundle arguments = new Bundle();
        arguments.putString("profile", profile.toString());
        arguments.putBoolean("isSubject", isSubject);
        setArguments(arguments);
    }

    /**
     * Used when the system recreates the fragment; the profile comes back from the arguments.
     */
    public ProfileFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A null profile means the no-argument constructor ran, so both values are read from
            // the arguments; a parse failure is only printed.
            if (profile == null) {
                isSubject = getArguments().getBoolean("isSubject");
                profile = new JSONObject(getArguments().getString("profile"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The layout is inflated once here with no parent, so setup runs once per instance and
        // onCreateView returns this same view.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.fragment_profile, null, false);

        setHasOptionsMenu(true);

        initialize();

        setView(view);
        setData();
        setLitionar();
        setColor();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return view;
    }

    private void initialize() {
        context = getContext();
        Utility.crashLytics(context);
        apiServer = new APIServer(context);
        appPrefrece = new AppPrefrece(context);

        profileGeneralAdaptor = new ProfileGeneralAdaptor(context, parentData);

        // API 13 and above read the width through getSize; older versions use getWidth.
        Display display = ((WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            deviceWidth = size.x;

        } else {
            deviceWidth = display.getWidth(); // deprecated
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
            // Each subjects entry becomes a row titled standard and division joined by " - ", with
            // the subject name as value and no icon (0), all in one untitled group.
            if (isSubject) {
                childData.clear();

                JSONArray jsonArray = profile.getJSONArray("subjects");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    childData.add(new ProfileGeneralChildData(jsonObject.getString("standard") + " - " + jsonObject.getString("division"), jsonObject.getString("name"), "", "", 0));
                }

                parentData.add(new ProfileGeneralParentData("", childData));
                profileGeneralAdaptor.notifyDataSetChanged();

            } else {

                // Five personal rows go into an untitled group, then address and mobile go into a
                // group titled with the addressDetails string.
                childData.clear();
                childData.add(new ProfileGeneralChildData(context.getResources().getString(R.string.full_name), profile.getString("name"), "", "", R.drawable.user_line));
                childData.add(new ProfileGeneralChildData(context.getResources().getString(R.string.qualification), profile.getString("qualification"), "", "", R.drawable.archive));
                childData.add(new ProfileGeneralChildData(context.getResources().getString(R.string.dob), profile.getString("date_of_birth"), "", "", R.drawable.calendar_empty_line));
                childData.add(new ProfileGeneralChildData(context.getResources().getString(R.string.gender), profile.getString("gender"), "", "", R.drawable.reuse));
                childData.add(new ProfileGeneralChildData(context.getResources().getString(R.string.email), profile.getString("email"), "", "", R.drawable.mail));

                parentData.add(new ProfileGeneralParentData("", childData));

                childData.clear();
                childData.add(new ProfileGeneralChildData(context.getResources().getString(R.string.address), profile.getString("address"),
                        " ", " ", R.drawable.placeholder));
                childData.add(new ProfileGeneralChildData(context.getResources().getString(R.string.mobile_no), profile.getString("mobile"), "", "", R.drawable.phone_call));

                parentData.add(new ProfileGeneralParentData(context.getResources().getString(R.string.addressDetails), childData));

                profileGeneralAdaptor.notifyDataSetChanged();
            }

        } catch (JSONException e) {
        }

        // Runs even after a missing key throws: building stops at that key, groups already added
        // stay, and the list is still resized.
        setExpandableListViewHeightBasedOnChildren(expnd_lstv);
    }

    public void setExpandableListViewHeightBasedOnChildren(ExpandableListView listView) {
        // The adaptor is read back from the list, so a list without one is left unsized.
        ProfileGeneralAdaptor listAdapter = (ProfileGeneralAdaptor) listView.getExpandableListAdapter();
        if (listAdapter == null) {
            return;
        }

        // Starts from vertical padding plus one divider per group; for example 8 + 8 padding and a
        // 2 px divider with two groups give 20 before any row is measured.
        totalHeight = listView.getPaddingTop() + listView.getPaddingBottom()
                + (listView.getDividerHeight() * listAdapter.getGroupCount());

        for (int i = 0; i < listAdapter.getGroupCount(); i++) {
            View groupItem = listAdapter.getGroupView(i, false, null, listView);
            groupItem.measure(0, 0);
            totalHeight += getViewHeight(groupItem);

            // Only expanded groups add their child rows; a collapsed group counts its header
            // alone.
            if (listView.isGroupExpanded(i)) {
                for (int j = 0; j < listAdapter.getChildrenCount(i); j++) {
                    View listItem = listAdapter.getChildView(i, j, false, null, listView);
                    totalHeight += getViewHeight(listItem);
                }
            }
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one more divider per gap between groups: continuing the example, 100 px of measured
        // rows gives 120, plus 2 × (2 − 1) = 122.
        int height = totalHeight + (listView.getDividerHeight() * (listAdapter.getGroupCount() - 1));
        // A result under 10 px, as with no groups, becomes 100 so the list stays visible.
        if (height < 10) {
            height = 100;
        }
        // Profile mode adds the _20sdp dimension divided by the density, for example 60 px at
        // density 3 adds 20; subject mode keeps the height as is.
        params.height = !isSubject ? height + (int) (getResources().getDimension(R.dimen._20sdp) /
                getResources().getDisplayMetrics().density) : height;

        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * Width is capped at the screen width and height left unbounded, so the result is the height
     * the content wraps to at that width.
     */
    public int getViewHeight(View view) {
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(deviceWidth, View.MeasureSpec.AT_MOST);
        view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);

        return view.getMeasuredHeight();
    }


    private void setLitionar() {
    }

    private void setColor() {
    }


    @Override
    public void onClick(View view) {
    }


}
