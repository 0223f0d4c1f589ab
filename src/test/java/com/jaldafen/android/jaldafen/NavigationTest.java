/*
 * Checks that the MainActivity drawer greets the user by the name stored in perfConfig, and that
 * each menu item starts its screen. The mail item must show a toast when no app can take the email
 * intent.
 */
package com.jaldafen.android.jaldafen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest extends AppTestBase {

    @Test
    public void theDrawerOpensEachScreenAndGreetsTheUser() {
        // The name is stored before the activity starts, so the drawer header reads "Kamal" when
        // it is built.
        new perfConfig(RuntimeEnvironment.getApplication()).setLoginFname("Kamal");
        MainActivity main = start(MainActivity.class);
        NavigationView drawer = main.findViewById(R.id.navigationView);
        assertEquals("Welcome Kamal", ((TextView) drawer.getHeaderView(0).findViewById(R.id.welcome)).getText().toString());

        int[] items = {R.id.dm_search, R.id.dm_parts, R.id.dm_sell, R.id.dm_myaccount, R.id.dm_terms};
        Class<?>[] screens = {Search.class, BuyParts.class, Register.class, Login.class, Terms.class};
        // items and screens are parallel arrays: item i must start screen i.
        // getNextStartedActivity takes the intents one at a time, in the order they were started.
        for (int i = 0; i < items.length; i++) {
            drawer.getMenu().performIdentifierAction(items[i], 0);
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
        // No mail app is installed here: starting one fails.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With activity checking on, the mail intent resolves to nothing, and the app answers with
        // a toast instead of opening a mail app.
        drawer.getMenu().performIdentifierAction(R.id.dm_contact, 0);
        assertEquals("No Email App Found.", ShadowToast.getTextOfLatestToast());
    }
}
