/*
 * Groups child profile rows under a title. The constructor copies the given rows into its own list
 * and needs a non-null list; setProfileGeneralChildData instead keeps the list passed in.
 */
package com.dalderix.ppsavanimaster.model;

import java.util.ArrayList;

public class ProfileGeneralParentData {

    ArrayList<ProfileGeneralChildData> profileGeneralChildData = new ArrayList<>();
    String Title;

    public ProfileGeneralParentData(String title, ArrayList<ProfileGeneralChildData> data) {
        Title = title;
        profileGeneralChildData.clear();
        profileGeneralChildData.addAll(data);
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public ArrayList<ProfileGeneralChildData> getProfileGeneralChildData() {
        return profileGeneralChildData;
    }

    public void setProfileGeneralChildData(ArrayList<ProfileGeneralChildData> profileGeneralChildData) {
        this.profileGeneralChildData = profileGeneralChildData;
    }
}
