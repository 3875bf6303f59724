package com.dalderix.ppsavanimaster.model;

/**
 * One entry of a filter popup; selected marks the active filter.
 */
public class PopWindowData {
    String title;
    boolean selected;

    public PopWindowData(String title, boolean selected) {
        this.title = title;
        this.selected = selected;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
