/*
 * Callback for array requests: parsed JSON array on success, error text on failure.
 */
package com.dalderix.ppsavanimaster.api;

import org.json.JSONArray;

public interface APIResponseArray {
    void onSuccessArray(JSONArray object);

    void onFailureArray(String error);
}
