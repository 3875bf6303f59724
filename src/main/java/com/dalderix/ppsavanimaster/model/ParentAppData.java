/*
 * Holds one dashboard row exactly as its caller passes it; nothing here computes or checks any
 * value.
 */
package com.dalderix.ppsavanimaster.model;

/**
 * One app-usage or app-version row of the dashboard: subTotal out of mainTotal, as a percentage.
 */
public class ParentAppData {
    String id, name, subTotal, mainTotal, version;
    /**
     * Stored as passed in and not derived from subTotal and mainTotal, which stay Strings, so the
     * caller must keep the three values consistent.
     */
    double percentage;
    int image;

    /**
     * percentage and image come before version, which is the last argument.
     */
    public ParentAppData(String id, String name, String subTotal, String mainTotal, double percentage, int image, String version) {
        this.id = id;
        this.name = name;
        this.subTotal = subTotal;
        this.mainTotal = mainTotal;
        this.percentage = percentage;
        this.image = image;
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public String getSubTotal() {
        return subTotal;
    }

    public String getMainTotal() {
        return mainTotal;
    }

    public double getPercentage() {
        return percentage;
    }

    public int getImage() {
        return image;
    }

    public String getVersion() {
        return version;
    }
}
