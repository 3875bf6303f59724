package com.dalderix.ppsavanimaster.model;

/**
 * One dashboard tile. The dashboards put the tile label in count and a caption in title.
 */
public class MenuData {
    String title, count;
    int image, color;

    /**
     * Leaves color 0 (transparent).
     */
    public MenuData(String title, String count, int image) {
        this.title = title;
        this.count = count;
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public String getCount() {
        return count;
    }

    public int getImage() {
        return image;
    }

    public int getColor() {
        return color;
    }
}
