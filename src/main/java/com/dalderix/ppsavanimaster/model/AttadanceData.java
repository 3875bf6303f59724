/*
 * Holds one month's attendance as three lists of calendar days: present, absent and leave. The
 * constructor and setters keep the lists they are given rather than copies, so later changes made
 * through the caller's references show up here.
 */
package com.dalderix.ppsavanimaster.model;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.ArrayList;

public class AttadanceData {
    String month;
    /**
     * Any of these may be null if null was passed in.
     */
    ArrayList<CalendarDay> present, absent, leave;

    public AttadanceData(String month, ArrayList<CalendarDay> present, ArrayList<CalendarDay> absent, ArrayList<CalendarDay> leave) {
        this.month = month;
        this.present = present;
        this.absent = absent;
        this.leave = leave;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public ArrayList<CalendarDay> getPresent() {
        return present;
    }

    public void setPresent(ArrayList<CalendarDay> present) {
        this.present = present;
    }

    public ArrayList<CalendarDay> getAbsent() {
        return absent;
    }

    public void setAbsent(ArrayList<CalendarDay> absent) {
        this.absent = absent;
    }

    public ArrayList<CalendarDay> getLeave() {
        return leave;
    }

    public void setLeave(ArrayList<CalendarDay> leave) {
        this.leave = leave;
    }
}
