/*
 * Callback for object requests: parsed JSON on success, error text on failure.
 */
package com.dalderix.ppsavanimaster.api;

import org.json.JSONObject;

public interface APIResponse {
    void onSuccess(JSONObject object);

    void onFailure(String error);
}
