package com.jaldafen.android.jaldafen;

import java.util.List;

/** One element of a details answer: element 0 has the status, element 1 the ad's details. */
public class K_VdataMoreU {
    private int status;
    /**
     * This field is null on an element without vdetails.
     */
    private List<Vehicle_MoreU> vdetails;

    public int getStatus() {
        return status;
    }

    public List<Vehicle_MoreU> getVdetails() {
        return vdetails;
    }
}
