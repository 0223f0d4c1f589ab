/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves. There is no ad service on
 * this machine: nothing is ever shown or tracked, and every ad request fails with "no ad".
 */
package com.google.android.gms.ads;

public class LoadAdError {
    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "LoadAdError{code=" + code + ", message=" + message + "}";
    }
}
