/*
 * Makes the request token from a version and a current value and leaves it in AppConfig.body
 * rather than returning it; on failure body keeps its previous value.
 */
package com.miretor.app.Other;

import java.security.MessageDigest;

public class HashUtils {
    public static String newMarker = "";

    /** Stores in AppConfig.body, which every request sends as "body", the MD5 hex of version + current. */
    public void buildToken(String version, String current) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest((version + current).getBytes("UTF-8"))) {
                // Each byte becomes two lowercase hex digits, negative bytes included, so the
                // token is always 32 characters.
                sb.append(String.format("%02x", b));
            }
            AppConfig.body = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
