/*
 * Holds one ad row as the lists show it: an int id plus eight strings, read through getters only.
 * The strings start as "" and the id as 0, so a value never filled reads back empty rather than
 * null. The class has no setters or constructor.
 */
package com.jaldafen.android.jaldafen;

/** One listing row; milage is "parts" for a part ad. */
public class Vehicle {
    private int v_id;
    private String make = "";
    private String model = "";
    private String year = "";
    private String price = "";
    private String city = "";
    private String type = "";
    private String milage = "";
    private String image1 = "";

    public int getV_id() {
        return v_id;
    }

    public String getMake() {
        return make;
    }

    public String getModel() {
        return model;
    }

    public String getYear() {
        return year;
    }

    public String getPrice() {
        return price;
    }

    public String getCity() {
        return city;
    }

    public String getType() {
        return type;
    }

    public String getMilage() {
        return milage;
    }

    public String getImage1() {
        return image1;
    }
}
