package com.jaldafen.android.jaldafen;

/** The register answer: an empty error and the new session salt, or the error to show. */
public class K_DataRegister {
    /**
     * A missing key keeps the initial value, so neither getter returns null.
     */
    private String error = "";
    private String salt = "";

    public String getError() {
        return error;
    }

    public String getSalt() {
        return salt;
    }
}
