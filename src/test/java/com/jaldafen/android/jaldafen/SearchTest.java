/*
 * Robolectric tests of the Search form and its hand-off to MainActivity. Makes are picked in the
 * multi-select dialog and other filters are set, then the test reads the extras of the intent the
 * search button starts. That intent is fed to a listing whose heading and results are checked. The
 * tests also cover the three-make limit and the way a filtered listing reopens the form with its
 * filters.
 */
package com.jaldafen.android.jaldafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.androidbuts.multispinnerfilter.MultiSpinnerSearch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AppTestBase {

    @Test
    public void pickedMakesAndFiltersReachTheListing() throws Exception {
        String salt = registerUser("seller", "0771234567");
        addAd("seller", salt, "Car", "Toyota", "Corolla", "2015", "4500000", "80000", "", "");
        addAd("seller", salt, "Car", "Honda", "Civic", "2012", "3900000", "90000", "", "");
        addAd("seller", salt, "Car", "Nissan", "Sunny", "2014", "3000000", "70000", "", "");
        // Of these four ads, a Toyota or Honda Car at no more than 5000000 matches the Corolla
        // (4500000) and the Civic (3900000). The Nissan fails the make filter and the Hiace fails
        // the type and the price, which gives "(2 Results)".
        addAd("seller", salt, "Van", "Toyota", "Hiace", "2016", "6000000", "50000", "", "");

        Search search = start(Search.class);
        MultiSpinnerSearch makes = search.findViewById(R.id.multimake);
        makes.performClick();
        // Clicking the spinner opens an AlertDialog, which is fetched here as the latest one
        // shown.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        findByText(dialog.getWindow().getDecorView(), "Toyota").performClick();
        findByText(dialog.getWindow().getDecorView(), "Honda").performClick();
        dialog.dismiss();
        // Running the main looper lets the dismiss callback update the spinner's text before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // The spinner shows the picked makes joined with ", ".
        assertEquals("Toyota, Honda", makes.getText().toString());

        select(search.findViewById(R.id.type_spinner), "Car");
        ((EditText) search.findViewById(R.id.pricemax)).setText("5000000");
        search.findViewById(R.id.search_btn).performClick();

        Intent sent = shadowOf(search).getNextStartedActivity();
        // The extra joins the same makes with "," and no space.
        assertEquals("Toyota,Honda", sent.getStringExtra("v_make"));
        assertEquals("Car", sent.getStringExtra("v_type"));
        // The price travels as an int extra, not as the typed string.
        assertEquals(5000000, sent.getIntExtra("v_pricemax", 0));

        MainActivity listing = start(MainActivity.class, sent);
        TextView postfix = listing.findViewById(R.id.s_msg2);
        // Waiting on the count text ensures the results have loaded before the heading and rows
        // are checked.
        waitForText(postfix, "(2 Results)");
        // The heading joins the makes with " - " and has two spaces after "Searching".
        assertEquals("Searching  Toyota - Honda Max Price 5000000 Cars",
                ((TextView) listing.findViewById(R.id.s_msg)).getText().toString());
        RecyclerView list = listing.findViewById(R.id.recyclerview);
        assertEquals(2, list.getAdapter().getItemCount());

        // Back on the form, clearing every make drops the make filter.
        makes.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // Runs the clear button's effects before searching again.
        shadowOf(Looper.getMainLooper()).idle();
        search.findViewById(R.id.search_btn).performClick();
        sent = shadowOf(search).getNextStartedActivity();
        assertEquals("", sent.getStringExtra("v_make"));
        // With no makes, the searched text starts with a space where the make part would be.
        assertEquals(" Max Price 5000000 Cars", sent.getStringExtra("searched"));
    }

    @Test
    public void aFourthMakeIsRefused() throws Exception {
        Search search = start(Search.class);
        MultiSpinnerSearch makes = search.findViewById(R.id.multimake);
        makes.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        for (String make : new String[]{"Toyota", "Honda", "Nissan"}) {
            // Three makes are picked first, reaching the limit.
            findByText(dialog.getWindow().getDecorView(), make).performClick();
        }
        CheckBox fourth = (CheckBox) findByText(dialog.getWindow().getDecorView(), "Suzuki");
        fourth.performClick();
        // The fourth click is undone: the box stays unchecked.
        assertFalse(fourth.isChecked());
        waitForToast("Max 3 options allowed.");
    }

    @Test
    public void listingFiltersComeBackToTheSearchForm() throws Exception {
        // The intent is built by hand, with the extras a filtered listing receives.
        Intent filtered = new Intent();
        filtered.putExtra("v_make", "Toyota,Honda");
        filtered.putExtra("v_model", "Civic");
        filtered.putExtra("v_city", "Westbury");
        filtered.putExtra("searched", "Toyota - Honda Civic");
        MainActivity listing = start(MainActivity.class, filtered);
        // The listing's search item starts the form carrying its current filters.
        shadowOf(listing).clickMenuItem(R.id.action_search);

        Search search = start(Search.class, shadowOf(listing).getNextStartedActivity());
        // The comma-joined make extra is shown with ", " between the makes.
        assertEquals("Toyota, Honda", ((TextView) search.findViewById(R.id.multimake)).getText().toString());
        assertEquals("Civic", ((EditText) search.findViewById(R.id.model)).getText().toString());
        assertEquals("Westbury", ((Spinner) search.findViewById(R.id.city_spinner)).getSelectedItem());
    }
}
