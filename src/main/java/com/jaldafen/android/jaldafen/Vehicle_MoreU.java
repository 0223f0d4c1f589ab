/*
 * Holds the full details of a single ad: up to six picture strings with a count, the seller's
 * name, phone and city, the vehicle fields and four option flags. Every field is private with a
 * getter and no setter, so the values come in from outside these methods. Unfilled strings read as
 * "" and the ints as 0.
 */
package com.jaldafen.android.jaldafen;

/**
 * One ad's details. vno carries the mileage, part_cat a part ad's category, and check1..4 are 1
 * for each of AddVehicle's options the ad has. Strings are "" when the ad has no value.
 */
public class Vehicle_MoreU {
    /**
     * Counts the pictures the ad has, not the highest slot used: AddTest gets 1 here for an ad
     * whose only picture sits in slot two, while image1 is still empty.
     */
    private int img_cnt;
    private String image1 = "";
    private String image2 = "";
    private String image3 = "";
    private String image4 = "";
    private String image5 = "";
    private String image6 = "";
    private String fname = "";
    private String phone = "";
    private String city = "";
    private String vcat = "";
    private String type = "";
    private String make = "";
    private String model = "";
    private String year = "";
    private String price = "";
    /**
     * For a bike ad this carries the engine value: AddTest types 125 into the bike form's engine
     * field and reads "125" back here.
     */
    private String trans = "";
    private String fuel = "";
    private String ecc = "";
    private String vno = "";
    private String more = "";
    private int check1;
    private int check2;
    private int check3;
    private int check4;
    private String part_cat = "";

    public int getImg_cnt() {
        return img_cnt;
    }

    public String getImage1() {
        return image1;
    }

    public String getImage2() {
        return image2;
    }

    public String getImage3() {
        return image3;
    }

    public String getImage4() {
        return image4;
    }

    public String getImage5() {
        return image5;
    }

    public String getImage6() {
        return image6;
    }

    public String getFname() {
        return fname;
    }

    public String getPhone() {
        return phone;
    }

    public String getCity() {
        return city;
    }

    public String getVcat() {
        return vcat;
    }

    public String getType() {
        return type;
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

    public String getTrans() {
        return trans;
    }

    public String getFuel() {
        return fuel;
    }

    public String getEcc() {
        return ecc;
    }

    public String getVno() {
        return vno;
    }

    public String getMore() {
        return more;
    }

    public int getCheck1() {
        return check1;
    }

    public int getCheck2() {
        return check2;
    }

    public int getCheck3() {
        return check3;
    }

    public int getCheck4() {
        return check4;
    }

    public String getPart_cat() {
        return part_cat;
    }
}
