/*
 * Checks the details screen reached from the main listing. It must show the ad's title and details
 * and hide the seller's contact until the user logs in. It must also report an ad that is gone.
 * The login goes through the real Login screen, which is expected to hand back to MoreDetails with
 * a logged flag.
 */
package com.jaldafen.android.jaldafen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DetailsTest extends AppTestBase {

    @Test
    public void aTappedRowShowsItsDetailsAndTheSellerOnlyAfterLogin() throws Exception {
        String salt = registerUser("seller", "0771234567");
        addAd("seller", salt, "Car", "Toyota", "Corolla", "2015", "4500000", "80000", "AIR CONDITION, POWER WINDOW", "");
        // A second user is registered, so the login below is made by someone other than the
        // seller.
        registerUser("buyer", "0719876543");

        MainActivity listing = start(MainActivity.class);
        RecyclerView list = listing.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter() != null);
        // Layout creates the row views so the first one can be tapped.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).performClick();
        Intent open = shadowOf(listing).getNextStartedActivity();
        assertEquals(MoreDetails.class.getName(), open.getComponent().getClassName());

        MoreDetails details = start(MoreDetails.class, open);
        TextView title = details.findViewById(R.id.md_title);
        // The title joins make, model and year with spaces.
        waitForText(title, "Toyota Corolla 2015");
        String text = ((TextView) details.findViewById(R.id.md_details)).getText().toString();
        assertEquals(true, text.contains("Mileage: 80000") && text.contains("Options: AIR CONDITION, POWER WINDOW"));
        // Before login the seller block is hidden entirely.
        assertEquals(View.GONE, details.findViewById(R.id.md_seller).getVisibility());

        details.findViewById(R.id.md_login).performClick();
        Login login = start(Login.class, shadowOf(details).getNextStartedActivity());
        ((EditText) login.findViewById(R.id.login_uname)).setText("buyer");
        ((EditText) login.findViewById(R.id.login_pass)).setText("secret");
        login.findViewById(R.id.login_btn).performClick();
        waitFor(login::isFinishing);

        Intent back = shadowOf(login).getNextStartedActivity();
        assertEquals(1, back.getIntExtra("logged", 0));
        MoreDetails again = start(MoreDetails.class, back);
        TextView seller = again.findViewById(R.id.md_seller);
        // After login the seller's full name and phone appear on two lines.
        waitForText(seller, "Seller: Name seller\nPhone: 0771234567");
    }

    @Test
    public void aRemovedAdIsNoLongerAvailable() throws Exception {
        // No ad 42 was ever created on this fresh backend, so the screen must show the unavailable
        // message.
        MoreDetails details = start(MoreDetails.class, new Intent().putExtra("v_id", 42));
        waitForText(details.findViewById(R.id.md_error), "Sorry, This Ad is no longer available.");
    }
}
