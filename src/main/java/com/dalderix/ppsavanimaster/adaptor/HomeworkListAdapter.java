package com.dalderix.ppsavanimaster.adaptor;

import android.content.Context;

import com.dalderix.ppsavanimaster.activity.HomeWorkCoreDetailActivity;
import com.dalderix.ppsavanimaster.model.Event;
import com.dalderix.ppsavanimaster.model.Homework;

import java.util.ArrayList;

/**
 * StudentHomeworkListAdapter's rows for a list of Homework. The caller keeps filling its own list;
 * each notifyDataSetChanged reads it again as Events.
 */
public class HomeworkListAdapter extends StudentHomeworkListAdapter {
    ArrayList<Homework> homeworkList;

    public HomeworkListAdapter(Context context, ArrayList<Homework> homeworkList) {
        super(context, new ArrayList<Event>());
        this.homeworkList = homeworkList;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        list.clear();
        for (int i = 0; i < homeworkList.size(); i++) {
            list.add(HomeWorkCoreDetailActivity.toEvent(homeworkList.get(i)));
        }
        super.notifyDataSetChanged();
    }
}
