/*
 * Reuses fr_vitrin's paged grid, changing only the requested endpoint.
 */
package com.miretor.app.fragments;

/** Series tab: the showcase grid on the "serie" endpoint. */
public class fr_serie extends fr_vitrin {
    public fr_serie() {
        endpoint = "serie";
    }
}
