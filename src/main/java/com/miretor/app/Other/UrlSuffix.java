/*
 * A public static string that starts empty and any code can assign.
 */
package com.miretor.app.Other;

/** Hidden piece of the built-in server address: empty. */
public class UrlSuffix {
    public static String value = "";
}
