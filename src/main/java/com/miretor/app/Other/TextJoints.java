/*
 * Two public static strings that start empty and any code can assign.
 */
package com.miretor.app.Other;

/** Hidden pieces of the built-in addresses: empty. */
public class TextJoints {
    public static String urlJoint = "", labelEnd = "";
}
