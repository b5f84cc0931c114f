/*
 * Builds endpoint base strings from one server address, normalised in the constructor to end in a
 * slash.
 */
package com.miretor.app.Other;

/** One base address per server section, each ending in the query key that the endpoint names follow. */
public class UrlBuilder {
    private final String address;

    public UrlBuilder(String address) {
        // Example: "a" and "a/" both become "a/", so primaryUrl gives "a/account?do=" either way.
        this.address = address.endsWith("/") ? address : address + "/";
    }

    public String primaryUrl() {
        return address + "account?do=";
    }

    public String secondaryUrl() {
        return primaryUrl();
    }

    public String getProfileUrl() {
        return primaryUrl();
    }

    public String getVideoUrl() {
        return address + "video?do=";
    }

    public String getFavsUrl() {
        return address + "favs?do=";
    }

    public String getTicketUrl() {
        return address + "ticket?do=";
    }

    public String getMsgsUrl() {
        return address + "msgs?do=";
    }

    public String getOffUrl() {
        // The only base here with no query key after the section name.
        return address + "off";
    }
}
