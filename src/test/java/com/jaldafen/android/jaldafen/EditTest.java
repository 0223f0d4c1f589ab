/*
 * Drives the two edit screens, EditBike and EditParts, against the backend replacement. Each
 * screen loads an ad by its v_id, fills its fields and picture slots, and sends changes on
 * vedd_btn. A picture delete on a vedel button is expected to reach the backend at once. The tests
 * read the stored ad back through the API and check that another user's ad and a missing ad are
 * refused.
 */
package com.jaldafen.android.jaldafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EditTest extends AppTestBase {
    /**
     * A short non-empty picture string, sent as img1 when an ad is added, so the ad starts with a
     * picture in slot one.
     */
    private static final String PICTURE = "/9j/4AAQSkZJRgABAQ==";

    /**
     * The details call returns a list whose element 1 holds the ad's details.
     */
    private Vehicle_MoreU details(int v_id) throws Exception {
        return api.getVdetailsU(v_id).execute().body().get(1).getVdetails().get(0);
    }

    @Test
    public void aBikeIsLoadedEditedAndLosesAPicture() throws Exception {
        String salt = registerUser("kamal", "0771234567");
        addAd("kamal", salt, "Scooter", "Yamaha", "Ray ZR", "2020", "450000", "9000", "", PICTURE);
        storeLogin("kamal", salt);

        // The first ad on a fresh backend gets v_id 1, which these tests rely on.
        EditBike edit = start(EditBike.class, new Intent().putExtra("v_id", 1));
        EditText model = edit.findViewById(R.id.ve_model);
        waitFor(() -> model.getText().toString().equals("Ray ZR"));
        assertEquals("9000", ((EditText) edit.findViewById(R.id.ve_milage)).getText().toString());
        assertEquals("Scooter", ((Spinner) edit.findViewById(R.id.ve_type_spinner)).getSelectedItem());
        assertEquals("Yamaha", ((Spinner) edit.findViewById(R.id.ve_make_spinner)).getSelectedItem());
        assertEquals("2020", ((Spinner) edit.findViewById(R.id.ve_year_spinner)).getSelectedItem());
        // Slot one holds the picture, so its delete button shows; slot two offers a chooser while
        // slot four's stays hidden.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.vedel_one).getVisibility());
        assertEquals(View.VISIBLE, edit.findViewById(R.id.vec_two).getVisibility());
        assertEquals(View.GONE, edit.findViewById(R.id.vec_4).getVisibility());
        assertEquals(View.VISIBLE, edit.findViewById(R.id.vedd_btn).getVisibility());

        model.setText("Ray ZR Street");
        select(edit.findViewById(R.id.ve_fuel_spinner), "Kick Start");
        // A cancelled pick leaves slot two empty, so only slot three gets a preview.
        cancelPick(edit, edit.findViewById(R.id.vec_two));
        pickImage(edit, edit.findViewById(R.id.vec_3));
        assertEquals(View.VISIBLE, edit.findViewById(R.id.vem_3).getVisibility());
        assertEquals(View.GONE, edit.findViewById(R.id.vem_two).getVisibility());
        edit.findViewById(R.id.vedd_btn).performClick();
        waitForToast("Ad Edited");
        Vehicle_MoreU ad = details(1);
        assertEquals("Ray ZR Street", ad.getModel());
        assertEquals("Kick Start", ad.getFuel());
        assertEquals("Scooter", ad.getType());
        // The original picture plus the new one in slot three make 2.
        assertEquals(2, ad.getImg_cnt());

        // Deleting slot one is sent without pressing the edit button: the chooser returns and the
        // stored count drops from 2 to 1.
        edit.findViewById(R.id.vedel_one).performClick();
        waitFor(() -> edit.findViewById(R.id.vec_one).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, edit.findViewById(R.id.vem_one).getVisibility());
        assertEquals(1, details(1).getImg_cnt());

        // The backend reads the whole form, picture included, then answers 404 to an unknown call.
        System.setProperty("api.url", server.url() + "missing/");
        // A failed send must keep the button visible for another try.
        edit.findViewById(R.id.vedd_btn).performClick();
        waitForToast("Server busy, Please try again later..");
        assertEquals(View.VISIBLE, edit.findViewById(R.id.vedd_btn).getVisibility());
    }

    @Test
    public void aPartIsLoadedWithItsCategoryAndEdited() throws Exception {
        String salt = registerUser("kamal", "0771234567");
        addAd("kamal", salt, "Car", "", "Pioneer Stereo", "0", "25000", "parts", "Car Audio", "");
        storeLogin("kamal", salt);

        EditParts edit = start(EditParts.class, new Intent().putExtra("v_id", 1));
        Spinner category = edit.findViewById(R.id.va_vc_spinner);
        // The category spinner is set only once the loaded ad arrives, so the test waits for it.
        waitFor(() -> "Car Audio".equals(category.getSelectedItem()));
        assertEquals(View.VISIBLE, edit.findViewById(R.id.vedd_btn).getVisibility());
        cancelPick(edit, edit.findViewById(R.id.vec_one));
        pickImage(edit, edit.findViewById(R.id.vec_two));
        assertEquals(View.VISIBLE, edit.findViewById(R.id.vem_two).getVisibility());
        assertEquals(View.GONE, edit.findViewById(R.id.vem_one).getVisibility());
        ((EditText) edit.findViewById(R.id.ve_price)).setText("22000");
        select(category, "Accessories");
        edit.findViewById(R.id.vedd_btn).performClick();
        waitForToast("Ad Edited");
        Vehicle_MoreU ad = details(1);
        assertEquals("22000", ad.getPrice());
        assertEquals("Accessories", ad.getPart_cat());
    }

    @Test
    public void anotherUsersOrAMissingAdIsRefused() throws Exception {
        String salt = registerUser("kamal", "0771234567");
        addAd("kamal", salt, "Car", "", "Pioneer Stereo", "0", "25000", "parts", "Car Audio", PICTURE);
        // The stored login belongs to a different user, so both the picture delete and the edit
        // must be refused.
        storeLogin("thief", registerUser("thief", "0771234567"));

        EditParts edit = start(EditParts.class, new Intent().putExtra("v_id", 1));
        waitFor(() -> edit.findViewById(R.id.vedel_one).getVisibility() == View.VISIBLE);
        edit.findViewById(R.id.vedel_one).performClick();
        waitForToast("Image not found.");
        edit.findViewById(R.id.vedd_btn).performClick();
        waitForToast("Ad not found");
        // The refused edit left the price at 25000 and the picture in slot one.
        assertEquals(25000 + "", details(1).getPrice());
        assertTrue(!details(1).getImage1().isEmpty());

        // No ad 7 exists, so the bike editor shows the unavailable message and hides its edit
        // button.
        EditBike missing = start(EditBike.class, new Intent().putExtra("v_id", 7));
        waitForText(missing.findViewById(R.id.ev_error_msg), "Sorry, This Ad is no longer available.");
        assertEquals(View.GONE, missing.findViewById(R.id.vedd_btn).getVisibility());
    }
}
