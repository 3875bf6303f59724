// Stand-in for Fast Android Networking (not served by any registry): entry point for GET and POST requests.
package com.androidnetworking;

import com.androidnetworking.common.ANRequest;
import com.jacksonandroidnetworking.JacksonParserFactory;

public class AndroidNetworking {

    public static ANRequest get(String url) {
        return new ANRequest("GET", url);
    }

    public static ANRequest post(String url) {
        return new ANRequest("POST", url);
    }

    // Answers are always parsed with org.json, so the factory is only accepted.
    public static void setParserFactory(JacksonParserFactory parserFactory) {
    }
}
