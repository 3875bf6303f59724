/*
 * Homework calendar entry made of strings for title, all-day value, description, giver, url,
 * class, subject and id, plus a start day. Four constructors fill different subsets, and any field
 * a constructor does not take stays null. Custom writeObject and readObject carry start through
 * Java serialization after the default fields. This lets the entry go into fragment arguments and
 * be rebuilt when read back.
 */
package com.dalderix.ppsavanimaster.model;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;

/**
 * Serializable for Intent extras and fragment arguments. CalendarDay is not serializable, so
 * start is written out as its Date.
 */
public class HomeworkDetails implements Serializable{

    /**
     * allday is held as a string, not a boolean.
     */
    String title, allday, description, homeworkgivenby, url, cls, gvnby, subject, id;
    /**
     * TodayHomeworkFragment compares this against today's day to decide whether to show the
     * entry's details.
     */
    transient CalendarDay start;

    /**
     * Sets id but leaves cls, gvnby and subject null.
     */
    public HomeworkDetails(String id, String title, String allday, String description, String homeworkgivenby, CalendarDay start, String url) {
        this.id = id;
        this.title = title;
        this.allday = allday;
        this.description = description;
        this.homeworkgivenby = homeworkgivenby;
        this.start = start;
        this.url = url;
    }

    /**
     * Leaves id, cls, gvnby and subject null.
     */
    public HomeworkDetails(String title, String allday, String description, String homeworkgivenby, CalendarDay start, String url) {
        this.title = title;
        this.allday = allday;
        this.description = description;
        this.homeworkgivenby = homeworkgivenby;
        this.start = start;
        this.url = url;
    }

    /**
     * Leaves only id null.
     */
    public HomeworkDetails(String title, String allday, String description, String homeworkgivenby, CalendarDay start, String url, String cls, String gvnby, String subject) {
        this.title = title;
        this.allday = allday;
        this.description = description;
        this.homeworkgivenby = homeworkgivenby;
        this.start = start;
        this.url = url;
        this.cls = cls;
        this.gvnby = gvnby;
        this.subject = subject;
    }

    /**
     * Sets every field.
     */
    public HomeworkDetails(String id, String title, String allday, String description, String homeworkgivenby, CalendarDay start, String url, String cls, String gvnby, String subject) {
        this.id = id;
        this.title = title;
        this.allday = allday;
        this.description = description;
        this.homeworkgivenby = homeworkgivenby;
        this.start = start;
        this.url = url;
        this.cls = cls;
        this.gvnby = gvnby;
        this.subject = subject;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getGvnby() {
        return gvnby;
    }

    public void setGvnby(String gvnby) {
        this.gvnby = gvnby;
    }

    public void setCls(String cls) {
        this.cls = cls;
    }

    public String getCls() {
        return cls;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAllday() {
        return allday;
    }

    public void setAllday(String allday) {
        this.allday = allday;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getHomeworkgivenby() {
        return homeworkgivenby;
    }

    public void setHomeworkgivenby(String homeworkgivenby) {
        this.homeworkgivenby = homeworkgivenby;
    }

    public CalendarDay getStart() {
        return start;
    }

    public void setStart(CalendarDay start) {
        this.start = start;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * start must be non-null here, since getDate is called on it; the Date is written after the
     * default fields.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(start.getDate());
    }

    /**
     * Reads in the same order writeObject wrote: default fields first, then the Date, which
     * CalendarDay.from turns back into a day.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        start = CalendarDay.from((Date) in.readObject());
    }
}
