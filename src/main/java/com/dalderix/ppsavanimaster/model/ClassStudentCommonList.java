package com.dalderix.ppsavanimaster.model;

/**
 * An id, a name and a value, plus a selection flag for the multi-select class picker.
 */
public class ClassStudentCommonList {
    String id, name, value;
    boolean select;

    /**
     * Starts unselected.
     */
    public ClassStudentCommonList(String id, String name, String value) {
        this.id = id;
        this.name = name;
        this.value = value;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
