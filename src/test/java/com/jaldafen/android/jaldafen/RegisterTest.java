/*
 * Robolectric tests of the Register activity against the test backend. fill sets every field and
 * picks a city; the tests then check the stored login and next screen, the refusal of a missing
 * field or a taken name, and the link to the Terms screen.
 */
package com.jaldafen.android.jaldafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends AppTestBase {

    /**
     * Every field is set and the password is always "secret", so a single change elsewhere can
     * make the form incomplete.
     */
    private static void fill(Register register, String uname, String email) {
        ((EditText) register.findViewById(R.id.r_uname)).setText(uname);
        ((EditText) register.findViewById(R.id.r_pass)).setText("secret");
        ((EditText) register.findViewById(R.id.r_mail)).setText(email);
        ((EditText) register.findViewById(R.id.r_name)).setText("Nimal");
        ((EditText) register.findViewById(R.id.r_phone)).setText("0771234567");
        select(register.findViewById(R.id.r_city), "Eastfield");
    }

    @Test
    public void registeringLogsTheUserInAndOpensTheAccount() throws Exception {
        Register register = start(Register.class);
        fill(register, "nimal", "nimal@mail.example");
        register.findViewById(R.id.r_btn).performClick();
        // Registration succeeds once perfConfig reports the user as logged in.
        waitFor(() -> new perfConfig(register).gettLoginStatus());

        Intent next = shadowOf(register).getNextStartedActivity();
        assertEquals(UserAccount.class.getName(), next.getComponent().getClassName());
        // The city picked in the spinner is stored with the login.
        assertEquals("Eastfield", new perfConfig(register).gettLoginCity());
        // The stored salt is the backend's session key: the new user can add ads with it.
        addAd("nimal", new perfConfig(register).gettLoginSlat(), "Car", "Toyota", "Vitz", "2018", "3500000", "20000", "", "");
    }

    @Test
    public void missingFieldsOrATakenNameAreRefused() throws Exception {
        // "nimal" is registered beforehand, so the form's name is already taken.
        registerUser("nimal", "0771234567");
        Register register = start(Register.class);
        TextView msg = register.findViewById(R.id.r_msg);
        fill(register, "nimal", "nimal@mail.example");
        // Choosing "Any City" counts as a missing field.
        select(register.findViewById(R.id.r_city), "Any City");
        register.findViewById(R.id.r_btn).performClick();
        // Checked at once, with no wait, so this refusal happens before any request.
        assertEquals("Please fill all fields.", msg.getText().toString());

        select(register.findViewById(R.id.r_city), "Eastfield");
        register.findViewById(R.id.r_btn).performClick();
        // With a real city the request reaches the backend, which refuses the existing name.
        waitForText(msg, "This user name is already taken.");
        assertTrue(!new perfConfig(register).gettLoginStatus());
    }

    @Test
    public void theTermsLinkOpensTheTerms() {
        Register register = start(Register.class);
        register.findViewById(R.id.r_terms).performClick();
        Intent next = shadowOf(register).getNextStartedActivity();
        // Terms is started with the intent that the link produced.
        Terms terms = start(Terms.class, next);
        TextView text = terms.findViewById(R.id.terms_text);
        assertTrue(text.getText().toString().startsWith("Terms of Use"));
    }
}
