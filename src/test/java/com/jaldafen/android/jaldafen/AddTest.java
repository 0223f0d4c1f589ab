/*
 * Drives the three add forms, AddVehicle, AddBike and AddParts, against the backend replacement.
 * Each test checks what was stored by reading the user's single ad back through the API. A test
 * registers a user, stores the login as Login would, fills the form and submits, then expects the
 * form to finish and open UserAccount. Missing fields, a bad phone and a server error must leave
 * the form open. A stale login must clear the stored login and return the user to MainActivity.
 */
package com.jaldafen.android.jaldafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AddTest extends AppTestBase {

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Both calls return a list whose element 0 carries the status and element 1 the payload: the
     * first call lists the user's ads, the second gives the details of the first of them.
     */
    private Vehicle_MoreU onlyAdOf(String uname, String salt) throws Exception {
        List<K_DataResponse> mine = api.getMyAds(uname, salt).execute().body();
        assertEquals(1, mine.get(0).getStatus());
        return api.getVdetailsU(mine.get(1).getVehicles().get(0).getV_id()).execute().body().get(1).getVdetails().get(0);
    }

    /**
     * After a successful submit the form must finish and start UserAccount; waitFor keeps the main
     * looper running until the backend's answer arrives.
     */
    private static void submitAndWaitForTheAccount(Activity screen) throws Exception {
        screen.findViewById(R.id.vadd_btn).performClick();
        waitFor(screen::isFinishing);
        assertEquals(UserAccount.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aVehicleWithAPictureAndOptionsIsStored() throws Exception {
        String salt = registerUser("kamal", "0771234567");
        storeLogin("kamal", salt);
        AddVehicle add = start(AddVehicle.class);
        assertEquals("Name kamal", ((EditText) add.findViewById(R.id.va_fname)).getText().toString());
        select(add.findViewById(R.id.va_cond_spinner), "Used");
        select(add.findViewById(R.id.va_type_spinner), "Car");
        select(add.findViewById(R.id.va_make_spinner), "Toyota");
        type(add, R.id.va_model, "Premio");
        select(add.findViewById(R.id.va_year_spinner), "2014");
        type(add, R.id.va_price, "5600000");
        select(add.findViewById(R.id.va_trans_spinner), "Automatic");
        select(add.findViewById(R.id.va_fuel_spinner), "Petrol");
        // The mileage typed here comes back in the details' vno field.
        type(add, R.id.va_milage, "64000");
        ((CheckBox) add.findViewById(R.id.checkBox1)).setChecked(true);
        ((CheckBox) add.findViewById(R.id.checkBox4)).setChecked(true);
        // Picks into slot two only, leaving slot one empty, so the count and the slot positions
        // can be checked apart.
        pickImage(add, add.findViewById(R.id.c_two));
        assertEquals(View.VISIBLE, add.findViewById(R.id.m_two).getVisibility());
        submitAndWaitForTheAccount(add);

        Vehicle_MoreU ad = onlyAdOf("kamal", salt);
        assertEquals("Premio", ad.getModel());
        assertEquals("64000", ad.getVno());
        assertEquals("Automatic", ad.getTrans());
        // One picture, stored in slot two: the count is 1 while image1 stays "" and image2 is
        // filled.
        assertEquals(1, ad.getImg_cnt());
        assertEquals("", ad.getImage1());
        assertTrue(!ad.getImage2().isEmpty());
        // Only checkBox1 and checkBox4 were ticked, so check1 and check4 read 1 and check2 reads
        // 0.
        assertEquals(1, ad.getCheck1());
        assertEquals(0, ad.getCheck2());
        assertEquals(1, ad.getCheck4());
    }

    @Test
    public void missingFieldsBadPhonesAndStaleLoginsAreRefused() throws Exception {
        String salt = registerUser("kamal", "0771234567");
        storeLogin("kamal", salt);
        AddVehicle add = start(AddVehicle.class);
        TextView msg = add.findViewById(R.id.va_msg);
        select(add.findViewById(R.id.va_cond_spinner), "Used");
        select(add.findViewById(R.id.va_type_spinner), "Car");
        // The make is the first missing field, and its message is expected at once, with no
        // waiting.
        add.findViewById(R.id.vadd_btn).performClick();
        assertEquals("Please Select Vehicle Make", msg.getText().toString());

        select(add.findViewById(R.id.va_make_spinner), "Honda");
        type(add, R.id.va_model, "Fit");
        select(add.findViewById(R.id.va_year_spinner), "2013");
        select(add.findViewById(R.id.va_trans_spinner), "Automatic");
        select(add.findViewById(R.id.va_fuel_spinner), "Hybrid");
        type(add, R.id.va_phone, "12ab");
        add.findViewById(R.id.vadd_btn).performClick();
        waitForText(msg, "Invalid Phone Number.");
        // A refused submit must leave the button visible so the user can send again.
        assertEquals(View.VISIBLE, add.findViewById(R.id.vadd_btn).getVisibility());

        type(add, R.id.va_phone, "0771234567");
        // The unknown path makes the backend answer 404; the test relies on the next submit
        // reading api.url again.
        System.setProperty("api.url", server.url() + "missing/");
        add.findViewById(R.id.vadd_btn).performClick();
        waitForToast("Server busy, Please try again later..");
        assertEquals(View.VISIBLE, add.findViewById(R.id.vadd_btn).getVisibility());

        System.setProperty("api.url", server.url());
        // A login elsewhere gives the user a new session salt, so the one stored here is stale.
        api.getLogin("kamal", "secret").execute();
        add.findViewById(R.id.vadd_btn).performClick();
        waitFor(add::isFinishing);
        // The refused salt is expected to clear the stored login and send the user back to
        // MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
        assertTrue(!new perfConfig(add).gettLoginStatus());
    }

    @Test
    public void choosingMotorcycleHandsOverToTheBikeForm() throws Exception {
        String salt = registerUser("kamal", "0771234567");
        storeLogin("kamal", salt);
        AddVehicle add = start(AddVehicle.class);
        select(add.findViewById(R.id.va_type_spinner), "Motorcycle");
        // The selection callback runs on the main looper, so the looper is idled before checking
        // that the form handed over and finished.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(add.isFinishing());

        // AddBike is started with the very intent AddVehicle launched, so whatever AddVehicle
        // passed on is kept.
        AddBike bike = start(AddBike.class, shadowOf(add).getNextStartedActivity());
        select(bike.findViewById(R.id.va_cond_spinner), "Brand New");
        select(bike.findViewById(R.id.va_type_spinner), "Scooter");
        select(bike.findViewById(R.id.va_make_spinner), "Yamaha");
        type(bike, R.id.va_model, "Ray ZR");
        select(bike.findViewById(R.id.va_year_spinner), "2020");
        select(bike.findViewById(R.id.va_fuel_spinner), "Self Start");
        type(bike, R.id.va_engine, "125");
        pickImage(bike, bike.findViewById(R.id.c_one));
        submitAndWaitForTheAccount(bike);

        Vehicle_MoreU ad = onlyAdOf("kamal", salt);
        assertEquals("Scooter", ad.getType());
        assertEquals("Self Start", ad.getFuel());
        // The engine value 125 typed on the bike form is stored in trans.
        assertEquals("125", ad.getTrans());
        assertEquals(1, ad.getImg_cnt());
    }

    @Test
    public void aPartIsStoredWithItsCategory() throws Exception {
        String salt = registerUser("kamal", "0771234567");
        storeLogin("kamal", salt);
        AddParts add = start(AddParts.class);
        select(add.findViewById(R.id.va_cond_spinner), "New");
        select(add.findViewById(R.id.va_type_spinner), "Car");
        add.findViewById(R.id.vadd_btn).performClick();
        assertEquals("Please Type Brand and Model", ((TextView) add.findViewById(R.id.va_msg)).getText().toString());

        type(add, R.id.va_model, "Pioneer Stereo");
        select(add.findViewById(R.id.va_vc_spinner), "Car Audio");
        type(add, R.id.va_price, "25000");
        pickImage(add, add.findViewById(R.id.c_one));
        submitAndWaitForTheAccount(add);

        Vehicle_MoreU ad = onlyAdOf("kamal", salt);
        // A part ad stores "parts" in vno, its category in part_cat, and the condition chosen
        // first, "New", in vcat.
        assertEquals("parts", ad.getVno());
        assertEquals("Car Audio", ad.getPart_cat());
        assertEquals("New", ad.getVcat());
    }
}
