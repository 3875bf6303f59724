package com.dalderix.ppsavanimaster.model;

/**
 * One tile of the main dashboard grids. count "" means no number is shown.
 */
public class MainDashMenuData {
    String title, count;
    int imageTop, imageBottom;

    public MainDashMenuData(String title, String count, int imageTop, int imageBottom) {
        this.title = title;
        this.count = count;
        this.imageTop = imageTop;
        this.imageBottom = imageBottom;
    }

    public String getTitle() {
        return title;
    }

    public String getCount() {
        return count;
    }

    public int getImageTop() {
        return imageTop;
    }

    public int getImageBottom() {
        return imageBottom;
    }
}
