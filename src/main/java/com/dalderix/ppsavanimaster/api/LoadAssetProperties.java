package com.dalderix.ppsavanimaster.api;

import android.content.Context;
import android.content.res.Resources;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads a .properties file from the app's assets.
 */
public class LoadAssetProperties {

    /**
     * A missing or unreadable file gives empty Properties.
     */
    public Properties loadRESTApiFile(Resources resources, String fileName, Context context) {
        Properties properties = new Properties();
        try {
            InputStream inputStream = resources.getAssets().open(fileName);
            properties.load(inputStream);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return properties;
    }
}
