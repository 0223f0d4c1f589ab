/*
 * Robolectric tests of the BuyParts listing and the PartsSearch form against the test backend.
 * Parts ads are seeded, and the test counts the rows of the first page and scrolls to the end for
 * the later ones. It then sends a search through the form, opens the listing it starts, and
 * reopens the form from that listing to check that the filters come back.
 */
package com.jaldafen.android.jaldafen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PartsTest extends AppTestBase {

    /**
     * Waits for the adapter before reading its count, so a null adapter never reaches
     * getItemCount.
     */
    private static int rows(BuyParts parts) throws Exception {
        RecyclerView list = parts.findViewById(R.id.bp_list);
        waitFor(() -> list.getAdapter() != null);
        return list.getAdapter().getItemCount();
    }

    @Test
    public void thePartsListingAndItsSearchArePaged() throws Exception {
        String salt = registerUser("kamal", "0771234567");
        for (int i = 1; i <= 21; i++) {
            addAd("kamal", salt, "Car", "", "Pioneer Stereo " + i, "0", "25000", "parts", "Car Audio", "");
        }
        addAd("kamal", salt, "Car", "", "Sony Speaker", "0", "9000", "parts", "Car Audio", "");
        addAd("kamal", salt, "Car", "", "Fog Lamp", "0", "6000", "parts", "Lights", "");
        // Seeded parts: 21 "Pioneer Stereo n" and one Sony Speaker in Car Audio, plus one Fog Lamp
        // in Lights. The last ad is a vehicle whose model contains "Stereo".
        addAd("kamal", salt, "Car", "Toyota", "Stereo Edition", "2015", "4500000", "80000", "", "");

        BuyParts all = start(BuyParts.class);
        // 23 parts in all, with the vehicle left out; the first page shows 20 of them.
        assertEquals(20, rows(all));
        // 23 = 21 stereos + 1 speaker + 1 lamp.
        scrollToTheEnd(all.findViewById(R.id.bp_list), 23);

        shadowOf(all).clickMenuItem(R.id.action_search);
        PartsSearch search = start(PartsSearch.class, shadowOf(all).getNextStartedActivity());
        // Car Audio plus "stereo" matches the 21 Pioneer Stereos despite the capital S. The Sony
        // Speaker has no match in its name, and the "Stereo Edition" ad is a vehicle.
        select(search.findViewById(R.id.va_vc_spinner), "Car Audio");
        ((EditText) search.findViewById(R.id.part_name)).setText("stereo");
        search.findViewById(R.id.search_btn).performClick();
        Intent sent = shadowOf(search).getNextStartedActivity();
        // The form joins the category and the part name with " - ".
        assertEquals("Car Audio - stereo", sent.getStringExtra("searched"));

        BuyParts found = start(BuyParts.class, sent);
        assertEquals(20, rows(found));
        // 21 results: 20 on page one, then 1 more on page two.
        scrollToTheEnd(found.findViewById(R.id.bp_list), 21);
        assertEquals("Searching Car Audio - stereo", ((TextView) found.findViewById(R.id.bp_searched)).getText().toString());

        // The search form opens again with the filters in place.
        shadowOf(found).clickMenuItem(R.id.action_search);
        // The form is started with the very intent the filtered listing sent, so its extras carry
        // the filters.
        PartsSearch again = start(PartsSearch.class, shadowOf(found).getNextStartedActivity());
        assertEquals("Car Audio", ((Spinner) again.findViewById(R.id.va_vc_spinner)).getSelectedItem());
        assertEquals("stereo", ((EditText) again.findViewById(R.id.part_name)).getText().toString());
    }

    @Test
    public void noMatchingPartShowsTheNoResultMessage() throws Exception {
        // The extras are built by hand, bypassing the form, and no ads are seeded, so the Lights
        // search finds nothing.
        BuyParts parts = start(BuyParts.class, new Intent().putExtra("v_pcat", "Lights").putExtra("v_pname", "").putExtra("searched", "Lights"));
        waitForText(parts.findViewById(R.id.bp_noresult), "No matching parts found. Please try with less search options.");
    }
}
