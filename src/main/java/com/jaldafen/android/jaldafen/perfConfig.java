/*
 * Reads and writes the current login in one private preferences file: a status flag, an auth flag,
 * and the user's name, salt, full name, city, phone and email. Each setter saves a single key, so
 * storing a full login takes several calls. getisValueset then checks that both the name and the
 * salt landed.
 */
package com.jaldafen.android.jaldafen;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The stored login, kept in the app's SharedPreferences so it survives a restart of any screen.
 */
public class perfConfig {
    private SharedPreferences sharedPreferences;

    public perfConfig(Context context) {
        // Every instance opens the same "login_pref" file, so a perfConfig built from any screen
        // or from the application sees what another one stored.
        sharedPreferences = context.getSharedPreferences("login_pref", Context.MODE_PRIVATE);
    }

    public boolean gettLoginStatus() {
        return sharedPreferences.getBoolean("login_status", false);
    }

    public void setLoginStatus(boolean status) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a getter called right after already sees the new value.
        sharedPreferences.edit().putBoolean("login_status", status).apply();
    }

    public boolean gettLoginAuth() {
        return sharedPreferences.getBoolean("login_auth", false);
    }

    public void setLoginAuth(boolean auth) {
        sharedPreferences.edit().putBoolean("login_auth", auth).apply();
    }

    public String gettLoginSlat() {
        return sharedPreferences.getString("login_salt", "");
    }

    public void setLoginSalt(String salt) {
        sharedPreferences.edit().putString("login_salt", salt).apply();
    }

    public String gettLoginUname() {
        return sharedPreferences.getString("login_uname", "");
    }

    public void setLoginUname(String uname) {
        sharedPreferences.edit().putString("login_uname", uname).apply();
    }

    public String gettLoginFname() {
        return sharedPreferences.getString("login_fname", "");
    }

    public void setLoginFname(String fname) {
        sharedPreferences.edit().putString("login_fname", fname).apply();
    }

    public String gettLoginCity() {
        return sharedPreferences.getString("login_city", "");
    }

    public void setLoginCity(String city) {
        sharedPreferences.edit().putString("login_city", city).apply();
    }

    public String gettLoginPhone() {
        return sharedPreferences.getString("login_phone", "");
    }

    public void setLoginPhone(String phone) {
        sharedPreferences.edit().putString("login_phone", phone).apply();
    }

    public void setLoginEmail(String email) {
        sharedPreferences.edit().putString("login_email", email).apply();
    }

    // 1 when the login just saved reads back as set (user name and salt stored), else 0.
    public int getisValueset() {
        // Example: on a fresh install both keys read "" and this gives 0. After storeLogin sets a
        // name and a salt, it gives 1.
        if (!gettLoginUname().isEmpty() && !gettLoginSlat().isEmpty()) {
            return 1;
        }
        return 0;
    }
}
