/*
 * Homework record with subject, title, date, description, image, class, giver and id strings and a
 * today flag. It is Serializable, so it can be put in Intent extras or Bundles. Three constructors
 * fill different subsets of fields, and any string field a constructor does not take stays null;
 * setters can fill the rest later.
 */
package com.dalderix.ppsavanimaster.model;

import java.io.Serializable;

public class Homework implements Serializable {
    /**
     * date is kept as a plain string, and no format is checked here.
     */
    String subject, title, date, description, image, cls, gvnBy, id;
    boolean today;

    /**
     * Full form that sets every field, including id.
     */
    public Homework(String id, String subject, String title, String date, String description, String image, boolean today, String cls, String gvnBy) {
        this.id = id;
        this.subject = subject;
        this.title = title;
        this.date = date;
        this.description = description;
        this.image = image;
        this.today = today;
        this.cls = cls;
        this.gvnBy = gvnBy;
    }

    /**
     * Leaves id, cls and gvnBy null.
     */
    public Homework(String subject, String title, String date, String description, String image, boolean today) {
        this.subject = subject;
        this.title = title;
        this.date = date;
        this.description = description;
        this.image = image;
        this.today = today;
    }

    /**
     * Same as the full form but without id, which stays null.
     */
    public Homework(String subject, String title, String date, String description, String image, boolean today, String cls, String gvnBy) {
        this.subject = subject;
        this.title = title;
        this.date = date;
        this.description = description;
        this.image = image;
        this.today = today;
        this.cls = cls;
        this.gvnBy = gvnBy;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGvnBy() {
        return gvnBy;
    }

    public void setGvnBy(String gvnBy) {
        this.gvnBy = gvnBy;
    }

    public String getCls() {
        return cls;
    }

    public void setCls(String cls) {
        this.cls = cls;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public boolean isToday() {
        return today;
    }

    public void setToday(boolean today) {
        this.today = today;
    }
}
