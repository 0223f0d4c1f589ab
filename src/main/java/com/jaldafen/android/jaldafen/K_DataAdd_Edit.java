package com.jaldafen.android.jaldafen;

/** The answer to adding or editing an ad: stat checks the login, success the ad itself. */
public class K_DataAdd_Edit {
    /**
     * Gson fills both fields by name, and a missing key leaves 0.
     */
    private int stat;
    private int success;

    public int getStat() {
        return stat;
    }

    public int getSuccess() {
        return success;
    }
}
