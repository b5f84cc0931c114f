/*
 * Two public static strings, head and tail, that start empty and any code can assign.
 */
package com.miretor.app.Other;

/** Hidden pieces of the built-in server address: empty. */
public class UrlBounds {
    public static String head = "", tail = "";
}
