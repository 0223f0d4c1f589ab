package com.jaldafen.android.jaldafen;

/** The result code of a delete or forgot-password call. */
public class K_Del_Ad {
    /**
     * Gson leaves this field at 0 when the key is missing.
     */
    private int del;

    public int getDel() {
        return del;
    }
}
