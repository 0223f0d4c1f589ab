package com.jaldafen.android.jaldafen;

/** The login answer: auth 1 logged in, 0 no such user, 2 wrong password, 3 invalid account email. */
public class K_DataLogin {
    /**
     * Gson fills the fields by name through the no-argument constructor, so a key missing from the
     * answer leaves "" rather than null.
     */
    private int auth;
    private String email = "";
    private String city = "";
    private String fname = "";
    private String phone = "";
    private String salt = "";

    public int getAuth() {
        return auth;
    }

    public String getEmail() {
        return email;
    }

    public String getCity() {
        return city;
    }

    public String getFname() {
        return fname;
    }

    public String getPhone() {
        return phone;
    }

    public String getSalt() {
        return salt;
    }
}
