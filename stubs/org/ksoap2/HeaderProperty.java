// Stand-in for ksoap2 (org.ksoap2.HeaderProperty), written from the app's callers: one HTTP request header.
package org.ksoap2;

/** One HTTP header sent with a SOAP call. */
public class HeaderProperty {

    private final String key;
    private final String value;

    public HeaderProperty(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
