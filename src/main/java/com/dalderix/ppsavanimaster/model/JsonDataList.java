package com.dalderix.ppsavanimaster.model;

import org.json.JSONObject;

/**
 * A JSON row kept together with one text worked out from it (e.g. the "5 minutes ago" time).
 */
public class JsonDataList {
    JSONObject jsonObject;
    String value;

    public JsonDataList(JSONObject jsonObject, String value) {
        this.jsonObject = jsonObject;
        this.value = value;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public String getValue() {
        return value;
    }
}
