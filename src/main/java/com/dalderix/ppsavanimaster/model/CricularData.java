package com.dalderix.ppsavanimaster.model;

import java.io.Serializable;

/**
 * A circular or a remark. Serializable so it can travel in Intent extras; every field is a String.
 */
public class CricularData implements Serializable {
    String id, title, std, date, desription, image, teacher_name, name, gr_number, roll_number, photo;

    /**
     * A circular: leaves id and teacher_name null.
     */
    public CricularData(String title, String std, String date, String desription, String image) {
        this.title = title;
        this.std = std;
        this.date = date;
        this.desription = desription;
        this.image = image;
    }

    /**
     * A remark as the student side gets it.
     */
    public CricularData(String id, String title, String std, String date, String desription, String image, String teacher_name) {
        this.id = id;
        this.title = title;
        this.std = std;
        this.date = date;
        this.desription = desription;
        this.image = image;
        this.teacher_name = teacher_name;
    }

    /**
     * A remark as the teacher side gets it, with the student's name, GR no., roll no. and photo.
     */
    public CricularData(String id, String title, String std, String date, String desription, String image, String name, String gr_number, String teacher_name, String roll_number, String photo) {
        this.id = id;
        this.title = title;
        this.std = std;
        this.date = date;
        this.desription = desription;
        this.image = image;
        this.name = name;
        this.gr_number = gr_number;
        this.teacher_name = teacher_name;
        this.roll_number = roll_number;
        this.photo = photo;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getStd() {
        return std;
    }

    public String getDate() {
        return date;
    }

    public String getDesription() {
        return desription;
    }

    public String getImage() {
        return image;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    /**
     * The giver of a remark is its teacher.
     */
    public String getGvnBy() {
        return teacher_name;
    }
}
