/*
 * Robolectric tests of the Login activity against the test backend. A user is registered through
 * the base class, credentials are typed and submitted, and the test checks the message text, the
 * perfConfig preferences the app stores, and the activity started next. The forgot-password panel
 * is driven through its email field and send button, and a login already stored in preferences
 * must skip the form.
 */
package com.jaldafen.android.jaldafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestBase {

    /**
     * Sets both fields and then clicks the button, so the click reads the values just typed.
     */
    private static void typeLogin(Login login, String uname, String pass) {
        ((EditText) login.findViewById(R.id.login_uname)).setText(uname);
        ((EditText) login.findViewById(R.id.login_pass)).setText(pass);
        login.findViewById(R.id.login_btn).performClick();
    }

    @Test
    public void loginStoresTheUserAndOpensTheAccount() throws Exception {
        registerUser("kamal", "0771234567");
        Login login = start(Login.class);
        // The password "secret" is accepted, so it is the one registerUser registered.
        typeLogin(login, "kamal", "secret");
        // The activity finishes itself after a successful login, so isFinishing marks the end of
        // the request.
        waitFor(login::isFinishing);

        assertEquals(UserAccount.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        perfConfig stored = new perfConfig(RuntimeEnvironment.getApplication());
        assertTrue(stored.gettLoginStatus());
        assertEquals("kamal", stored.gettLoginUname());
        // The stored full name is "Name " followed by the user name, as the backend returned it
        // for this registered user.
        assertEquals("Name kamal", stored.gettLoginFname());
        assertEquals(32, stored.gettLoginSlat().length());
    }

    @Test
    public void wrongOrMissingCredentialsShowTheirMessages() throws Exception {
        registerUser("kamal", "0771234567");
        Login login = start(Login.class);
        TextView msg = login.findViewById(R.id.login_msg);

        // A blank password is refused without waiting, so the check happens before any request is
        // sent.
        typeLogin(login, "kamal", "");
        assertEquals(login.getString(R.string.log_msg_blnk), msg.getText().toString());

        typeLogin(login, "kamal", "wrong");
        waitForText(msg, login.getString(R.string.log_wrng));
        assertTrue(new perfConfig(login).gettLoginAuth());

        // Clearing the message makes the wait below pass only on a fresh reply, because the next
        // expected text equals the one already shown.
        msg.setText("");
        typeLogin(login, "nobody", "secret");
        waitForText(msg, login.getString(R.string.log_wrng));
        // An unknown user leaves the login status false.
        assertTrue(!new perfConfig(login).gettLoginStatus());
    }

    @Test
    public void forgotPasswordAnswersByEmail() throws Exception {
        registerUser("kamal", "0771234567");
        Login login = start(Login.class);
        login.findViewById(R.id.fp).performClick();
        View panel = login.findViewById(R.id.fpL);
        assertEquals(View.VISIBLE, panel.getVisibility());
        EditText email = login.findViewById(R.id.fp_email);

        // A malformed address is refused with a toast.
        email.setText("not-an-email");
        login.findViewById(R.id.fp_send).performClick();
        waitForToast("Invalid Email");

        email.setText("other@mail.example");
        login.findViewById(R.id.fp_send).performClick();
        waitForToast("Not a registered email.");

        // This address is accepted, so it is the one registerUser stored for kamal.
        email.setText("kamal@mail.example");
        login.findViewById(R.id.fp_send).performClick();
        waitForToast("Email Sent.");
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void aStoredLoginGoesStraightToTheAccount() {
        // With a login already in preferences, Login finishes during start, so no wait is needed
        // before the checks.
        storeLogin("kamal", "salt");
        Login login = start(Login.class);
        assertTrue(login.isFinishing());
        assertEquals(UserAccount.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
