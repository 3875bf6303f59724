/*
 * The constructor sets all seven String fields and the getters read them back; no setter is
 * declared.
 */
package com.dalderix.ppsavanimaster.model;

/**
 * One student row. Field names follow the server's JSON keys.
 */
public class StudentListData {
    String name, surname, roll_number, gr_number, photo, standard, division;

    /**
     * All seven parameters are Strings in field order, so a surname passed as name or a roll
     * number passed as the GR number still compiles and then shows in the wrong place.
     */
    public StudentListData(String name, String surname, String roll_number, String gr_number, String photo, String standard, String division) {
        this.name = name;
        this.surname = surname;
        this.roll_number = roll_number;
        this.gr_number = gr_number;
        this.photo = photo;
        this.standard = standard;
        this.division = division;
    }

    public String getName() {
        return name;
    }

    public String getSurname() {
        return surname;
    }

    public String getRoll_number() {
        return roll_number;
    }

    public String getGr_number() {
        return gr_number;
    }

    public String getPhoto() {
        return photo;
    }

    public String getStandard() {
        return standard;
    }

    public String getDivision() {
        return division;
    }
}
