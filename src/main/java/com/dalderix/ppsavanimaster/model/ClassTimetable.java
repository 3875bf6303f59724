/*
 * Holds one timetable lecture as five strings set once in the constructor and read through
 * getters; there are no setters. Times are kept as the text given, with no parsing or checks.
 */
package com.dalderix.ppsavanimaster.model;

/**
 * One lecture of a timetable day. cls is "" or " - " followed by the class name.
 */
public class ClassTimetable {
    String start_time, end_time, subject, teacher_name, cls;

    public ClassTimetable(String start_time, String end_time, String subject, String teacher_name, String cls) {
        this.start_time = start_time;
        this.end_time = end_time;
        this.subject = subject;
        this.teacher_name = teacher_name;
        this.cls = cls;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getSubject() {
        return subject;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public String getCls() {
        return cls;
    }
}
