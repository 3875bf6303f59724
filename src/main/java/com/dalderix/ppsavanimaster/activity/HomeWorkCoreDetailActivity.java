package com.dalderix.ppsavanimaster.activity;

import android.content.Intent;
import android.os.Bundle;

import com.dalderix.ppsavanimaster.model.Event;
import com.dalderix.ppsavanimaster.model.Homework;

/**
 * The teacher side's homework detail: the Homework in "data" becomes an Event, and
 * StudentHomeWorkCoreDetailActivity shows it with every student's read state.
 */
public class HomeWorkCoreDetailActivity extends StudentHomeWorkCoreDetailActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setIntent(new Intent(getIntent()).putExtra("data", toEvent((Homework) getIntent().getSerializableExtra("data"))).putExtra("studentId", ""));
        super.onCreate(savedInstanceState);
    }

    public static Event toEvent(Homework homework) {
        return new Event(homework.getId(), homework.getTitle(), homework.getDescription(), homework.getDate(), "", "", "",
                homework.getImage(), homework.getGvnBy(), null, homework.getCls(), homework.getSubject());
    }
}
