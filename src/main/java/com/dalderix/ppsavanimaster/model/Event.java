/*
 * Carries one homework between screens as an Intent extra, so every field must stay Serializable;
 * HomeworkTest builds one directly and passes it under "data". All twelve fields are Strings set
 * by the constructor, and endDate, startTime, endTime and allDay have no getter here.
 */
package com.dalderix.ppsavanimaster.model;

import java.io.Serializable;

/**
 * One homework as a calendar event. Serializable for Intent extras; every field is a String.
 * startDate is "year-month-day" without zero padding.
 */
public class Event implements Serializable {
    String id, title, description, startDate, endDate, startTime, endTime, photo, createdBy, allDay, className, subject;

    /**
     * All twelve arguments are positional Strings, so swapped values still compile. They must
     * follow the field order, with photo eighth and subject last.
     */
    public Event(String id, String title, String description, String startDate, String endDate, String startTime, String endTime, String photo, String createdBy, String allDay, String className, String subject) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.startDate = startDate;
        this.endDate = endDate;
        this.startTime = startTime;
        this.endTime = endTime;
        this.photo = photo;
        this.createdBy = createdBy;
        this.allDay = allDay;
        this.className = className;
        this.subject = subject;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getPhoto() {
        return photo;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public String getClassName() {
        return className;
    }

    public String getSubject() {
        return subject;
    }
}
