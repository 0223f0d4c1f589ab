package com.jaldafen.android.jaldafen;

import java.util.List;

/** One element of a listing answer: element 0 has the status, element 1 the vehicles. */
public class K_DataResponse {
    private int status;
    /**
     * This field is null on an element without a vehicles key, so only element 1 is read for rows.
     */
    private List<Vehicle> vehicles;

    public int getStatus() {
        return status;
    }

    public List<Vehicle> getVehicles() {
        return vehicles;
    }
}
