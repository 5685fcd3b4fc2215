// Stand-in for kobjects (org.kobjects.base64.Base64), written from the app's callers: standard Base64 encoding.
package org.kobjects.base64;

/** Standard Base64 (RFC 4648 alphabet, padded, no line breaks). */
public class Base64 {

    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }
}
