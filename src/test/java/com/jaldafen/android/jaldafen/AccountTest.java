/*
 * Checks the account screen against the backend replacement. It must list only the logged-in
 * user's ads and open the matching editor for each row. It must also send the user away when the
 * stored login is refused or absent. Ads and logins are set up straight through the API before
 * each screen starts.
 */
package com.jaldafen.android.jaldafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestBase {

    /**
     * Taps one row and returns the name of the screen it opened, with dots removed: a short class
     * name such as ".EditParts" becomes "EditParts". The intent must carry a positive v_id.
     */
    private static String opened(UserAccount account, RecyclerView list, int row) {
        list.getChildAt(row).performClick();
        Intent next = shadowOf(account).getNextStartedActivity();
        assertTrue(next.getIntExtra("v_id", 0) > 0);
        return next.getComponent().getShortClassName().replace(".", "");
    }

    @Test
    public void theAccountListsOwnAdsAndOpensEachEditor() throws Exception {
        String salt = registerUser("kamal", "0771234567");
        String other = registerUser("other", "0771234567");
        addAd("kamal", salt, "Car", "Toyota", "Axio", "2016", "5000000", "40000", "", "");
        addAd("kamal", salt, "Motorcycle", "Honda", "CB 150", "2019", "450000", "9000", "", "");
        addAd("kamal", salt, "Car", "", "Tail Lamp", "0", "8000", "parts", "Lights", "");
        // This ad belongs to another user, so the expected count of 3 proves the list is limited
        // to the stored user.
        addAd("other", other, "Van", "Nissan", "Vanette", "2005", "1900000", "200000", "", "");
        storeLogin("kamal", salt);

        UserAccount account = start(UserAccount.class);
        assertEquals("Name kamal", ((TextView) account.findViewById(R.id.ua_name)).getText().toString());
        RecyclerView list = account.findViewById(R.id.ua_list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getItemCount());
        // Measuring and laying out the list creates its row views; without this, getChildAt would
        // return null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // Rows come newest first, so the part, the motorcycle and the car are rows 0, 1 and 2.
        assertEquals("EditParts", opened(account, list, 0));
        assertEquals("EditBike", opened(account, list, 1));
        assertEquals("MoreDetails", opened(account, list, 2));

        account.findViewById(R.id.ua_add_part).performClick();
        assertEquals(AddParts.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
        account.findViewById(R.id.ua_logout).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
        assertTrue(!new perfConfig(account).gettLoginStatus());
    }

    @Test
    public void withoutAdsOrWithARefusedOrNoLogin() throws Exception {
        storeLogin("kamal", registerUser("kamal", "0771234567"));
        UserAccount account = start(UserAccount.class);
        waitForText(account.findViewById(R.id.ua_msg), "You have no ads yet.");

        // A login elsewhere gives a new salt, so the stored one is refused and cleared.
        api.getLogin("kamal", "secret").execute();
        UserAccount stale = start(UserAccount.class);
        waitFor(stale::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(stale).getNextStartedActivity().getComponent().getClassName());
        assertTrue(!new perfConfig(stale).gettLoginStatus());

        // With the login now cleared, the screen finishes during setup and sends the user to
        // Login, with no waiting.
        UserAccount loggedOut = start(UserAccount.class);
        assertTrue(loggedOut.isFinishing());
        assertEquals(Login.class.getName(), shadowOf(loggedOut).getNextStartedActivity().getComponent().getClassName());
    }
}
