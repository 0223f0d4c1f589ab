/*
 * Robolectric tests of the vehicle listing in MainActivity, run against the backend server held by
 * the base class. Each test seeds ads through registerUser and addAd, starts the activity, and
 * polls the RecyclerView's row count or the error and no-result texts. The refresh and retry tests
 * stop the server, then replace it on the same port so that the app's client reaches the new one.
 * swipe stands in for the pull gesture by calling the layout's private refresh listener directly.
 */
package com.jaldafen.android.jaldafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URI;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ListingTest extends AppTestBase {

    /**
     * Returns 0 while no adapter is set, so waitFor conditions can be polled before the first page
     * arrives without a NullPointerException.
     */
    private static int rowCount(MainActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void firstPageShowsTheBackendsVehiclesNewestFirst() throws Exception {
        String salt = registerUser("seller", "0771234567");
        addAd("seller", salt, "Car", "Toyota", "Corolla", "2015", "4500000", "80000", "", "");
        addAd("seller", salt, "Van", "Nissan", "Caravan", "2012", "3900000", "120000", "", "");
        // The third ad has "parts" and a part category, so it is not a vehicle. The wait below
        // expects only the two vehicle ads in the listing.
        addAd("seller", salt, "Other", "", "Brake Pad", "0", "2500", "parts", "Engine Parts", "");

        MainActivity activity = start(MainActivity.class);
        waitFor(() -> rowCount(activity) == 2);

        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // Measuring and laying out give the list a size so it creates its row views; without this,
        // getChildAt(0) would return null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        TextView first = list.getChildAt(0).findViewById(R.id.v_title);
        // The Nissan was added after the Toyota, so with newest first it is row 0, titled make,
        // model and year.
        assertEquals("Nissan Caravan 2012", first.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void emptyBackendShowsTheNoResultMessage() throws Exception {
        // No ads are added here, so the first page comes back empty.
        MainActivity activity = start(MainActivity.class);
        waitForText(activity.findViewById(R.id.noresult),
                "No matching vehicles found. Please try with less search options.");
    }

    @Test
    public void serverErrorShowsServerBusy() throws Exception {
        // The path is swapped from "/api/" to "/missing/" before the activity starts, so requests
        // still reach the running server but fail there. This yields "Server busy" rather than the
        // "No Internet" text that a stopped server gives.
        System.setProperty("api.url", server.url().replace("/api/", "/missing/"));
        MainActivity activity = start(MainActivity.class);
        waitForText(activity.findViewById(R.id.error), "Server busy, Please try again later..");
    }

    /**
     * Registers the seller on every call; the retry test calls it a second time only after
     * restartTheServer has put up an empty backend. Models run "Civic 1" to "Civic count".
     */
    private void addCars(int count) throws Exception {
        String salt = registerUser("seller", "0771234567");
        for (int i = 1; i <= count; i++) {
            addAd("seller", salt, "Car", "Honda", "Civic " + i, "2010", "3000000", "1000", "", "");
        }
    }

    // A new, empty backend on the stopped one's port, where the app's client still points.
    private void restartTheServer() throws Exception {
        // The old server's URL supplies the port, and the field is replaced so that later stop()
        // and url() calls use the new instance.
        server = new BackendServer(URI.create(server.url()).getPort());
        server.start();
    }

    // A swipe gesture shows the spinner and calls the layout's refresh listener.
    private static SwipeRefreshLayout swipe(MainActivity activity) throws Exception {
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipcontainer);
        // The spinner is turned on by hand, as a real swipe would, so tests can check that the
        // app's handler turns it off again.
        swipe.setRefreshing(true);
        // mListener is the private field that holds the refresh listener, and there is no public
        // getter for it. If the library names the field otherwise, getDeclaredField throws
        // NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        return swipe;
    }

    @Test
    public void scrollingToTheEndLoadsPageTwoThenEndOfPage() throws Exception {
        addCars(25);
        MainActivity activity = start(MainActivity.class);
        // A full page asks for an ad; none is served here, so the page keeps its 20 rows.
        waitFor(() -> rowCount(activity) == 20);

        // The total of 25 matches the seeded cars: 20 on page one plus 5 on page two.
        scrollToTheEnd(activity.findViewById(R.id.recyclerview), 25);
    }

    @Test
    public void swipeRefreshReloadsTheFirstPage() throws Exception {
        String salt = registerUser("seller", "0771234567");
        addAd("seller", salt, "Car", "Toyota", "Corolla", "2015", "4500000", "80000", "", "");
        MainActivity activity = start(MainActivity.class);
        waitFor(() -> rowCount(activity) == 1);

        // This ad is added after the first load, so only a reload can bring the count to 2.
        addAd("seller", salt, "Car", "Mazda", "Axela", "2016", "5200000", "60000", "", "");
        SwipeRefreshLayout swipe = swipe(activity);
        waitFor(() -> rowCount(activity) == 2);
        // Proves the app's refresh handler cleared the spinner set in swipe.
        assertTrue(!swipe.isRefreshing());
    }

    @Test
    public void failedLoadsAreRetriedBySwipeOrTapWithoutDuplicates() throws Exception {
        // The server is down before the first load, so that load fails with the "No Internet"
        // text.
        server.stop();
        MainActivity activity = start(MainActivity.class);
        TextView error = activity.findViewById(R.id.error);
        waitForText(error, "No Internet\n\nClick to Retry");
        // Clears toasts recorded so far, so the next wait can only match a toast raised by the
        // swipe.
        ShadowToast.reset();
        SwipeRefreshLayout swipe = swipe(activity);
        waitForToast("Please check your internet connection.");
        assertTrue(!swipe.isRefreshing());

        restartTheServer();
        // The restarted backend is empty, so the cars are added again.
        addCars(25);
        swipe(activity);
        waitFor(() -> rowCount(activity) == 20);

        // A later page fails; the retry loads the first page again in place of the rows.
        server.stop();
        // Scrolling asks for page two while the server is stopped.
        scrollDown(activity.findViewById(R.id.recyclerview));
        waitForText(error, "No Internet\n\nClick to Retry");
        restartTheServer();
        // The restart again gives an empty backend, so 25 cars are added anew.
        addCars(25);
        error.performClick();
        waitFor(() -> activity.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        // 20, not 40: the 20 rows already shown were not kept alongside the reloaded first page.
        assertEquals(20, rowCount(activity));
    }
}
