package com.jaldafen.android.jaldafen;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Starts the backend replacement for each test and points the app's api.url setting at it. */
public abstract class AppTestBase {
    /**
     * A new server per test starts with no users or ads, which is why tests can count on the first
     * ad having v_id 1.
     */
    protected BackendServer server;
    protected K_Apiinterface api;

    @Before
    public void startServer() throws Exception {
        // Port 0 picks a free port, so tests do not clash with other running servers.
        server = new BackendServer(0);
        server.start();
        // Set before the client is built, so both the test's api and the app's screens use this
        // server.
        System.setProperty("api.url", server.url());
        api = K_ApiClient.getApiclient().create(K_Apiinterface.class);
    }

    @After
    public void stopServer() {
        server.stop();
        // Cleared so a test that pointed the app at a wrong path does not pass it on to the next
        // test.
        System.clearProperty("api.url");
    }

    /** Runs the main looper until the condition holds (the backend answers on another thread). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 10 ms, about 5 s. Each round runs whatever the backend's thread
        // posted to the main looper.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A last idle and check, so a condition that became true on the final round still passes.
        // Otherwise it fails with "timed out".
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    protected static void waitForToast(String text) throws InterruptedException {
        // Only the latest toast counts, and one shown before the wait also satisfies it. That is
        // why scrollToTheEnd resets toasts first.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static void waitForText(TextView view, String text) throws InterruptedException {
        // The text alone is not enough; the view must also be visible.
        waitFor(() -> view.getVisibility() == View.VISIBLE && view.getText().toString().equals(text));
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        // setup() takes the screen through create, start and resume, as a normal launch does.
        return controller.setup().get();
    }

    protected static <T extends Activity> T start(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** Scrolls a paged list to its end: the next page's rows come, then "End of page". */
    protected static void scrollToTheEnd(RecyclerView list, int rows) throws InterruptedException {
        // Clears any earlier "End of page" so it cannot satisfy the wait below.
        ShadowToast.reset();
        // The first scroll loads the next page; the second, once that page's rows are in, reaches
        // the end.
        scrollDown(list);
        waitFor(() -> list.getAdapter().getItemCount() == rows);
        scrollDown(list);
        waitForToast("End of page");
    }

    // Lays a list out on a 480x800 screen and scrolls it down by 1000 pixels.
    protected static void scrollDown(RecyclerView list) {
        // Exact sizes are needed so the list lays out rows it can scroll through: 10 steps of 100
        // px give 1000 px.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        for (int i = 0; i < 10; i++) {
            list.scrollBy(0, 100);
        }
    }

    protected static void select(Spinner spinner, String item) {
        // Matches on the item's toString exactly. An item that is missing fails the test, naming
        // the item.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(item)) {
                spinner.setSelection(i);
                return;
            }
        }
        throw new AssertionError("no " + item);
    }

    /** The first view under root that shows the given text. */
    protected static View findByText(View root, String text) {
        // Checks root before its children, so a matching root is returned even if a child also
        // matches. Gives null when nothing matches.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findByText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the choose button and answers the picker with a small picture, as a gallery app would. */
    protected static void pickImage(Activity activity, View chooseButton) {
        chooseButton.performClick();
        // The choose button must start an activity for a result, or request is null here.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        // nanoTime makes each picked picture a new URI, so two picks in one test do not share a
        // registered stream.
        Uri uri = Uri.parse("content://media/external/images/media/" + System.nanoTime());
        // A byte array stream can be read only once, so each pick registers its own.
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        // Answers as a gallery would: RESULT_OK with the picture's URI as the data.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** Taps the choose button and backs out of the picker without a picture. */
    protected static void cancelPick(Activity activity, View chooseButton) {
        chooseButton.performClick();
        // A cancelled pick comes back with no data at all.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
    }

    /** Registers a user through the backend, as the Register screen does; returns the salt. */
    protected String registerUser(String uname, String phone) throws Exception {
        // The password is always "secret" and the name always "Name " plus the user name. Tests
        // log in and check texts relying on both.
        return api.getRegister(uname, "secret", "Name " + uname, uname + "@mail.example", phone, 1, "Northtown", "test")
                .execute().body().get(0).getSalt();
    }

    /** Stores a login in perfConfig, as Login does after a successful login. */
    protected static void storeLogin(String uname, String salt) {
        // Email is not stored, and phone and city are the same for every user.
        perfConfig perfConfig = new perfConfig(RuntimeEnvironment.getApplication());
        perfConfig.setLoginStatus(true);
        perfConfig.setLoginUname(uname);
        perfConfig.setLoginSalt(salt);
        perfConfig.setLoginFname("Name " + uname);
        perfConfig.setLoginPhone("0771234567");
        perfConfig.setLoginCity("Northtown");
    }

    /** Adds an ad through the backend, with the fields AddVehicle, AddBike or AddParts send. */
    protected void addAd(String uname, String salt, String type, String make, String model, String year,
                         String price, String milage, String options, String img1) throws Exception {
        // Condition, transmission and fuel are fixed. For a part ad the options argument is what
        // comes back as its category.
        List<K_DataAdd_Edit> answer = api.getAddVehicle(uname, salt, "Name " + uname, "0771234567", "Northtown", "Used",
                type, make, model, year, price, "Manual", "Petrol", milage, "1500", "Good", options, img1, "", "").execute().body();
        // The add must succeed, so any test using this starts with a stored ad.
        assertTrue(answer.get(0).getSuccess() == 1);
    }
}
