/*
 * Sets only the endpoint name that the fr_vitrin base uses in its requests.
 */
package com.miretor.app.fragments;

/** Films tab: the showcase grid on the "cinema" endpoint. */
public class fr_cinema extends fr_vitrin {
    public fr_cinema() {
        endpoint = "cinema";
    }
}
