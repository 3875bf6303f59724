// Stand-in for Fast Android Networking (not served by any registry): a failed request.
package com.androidnetworking.error;

public class ANError extends Exception {
    private String errorBody;

    // The message is the cause's text; errorBody is the answer's text, or null if none came.
    public ANError(Throwable cause, String errorBody) {
        super(cause);
        this.errorBody = errorBody;
    }

    public String getErrorBody() {
        return errorBody;
    }
}
