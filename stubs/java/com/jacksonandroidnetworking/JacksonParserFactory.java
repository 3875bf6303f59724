// Stand-in for Fast Android Networking's Jackson parser (not served by any registry): a marker only.
package com.jacksonandroidnetworking;

public class JacksonParserFactory {
}
