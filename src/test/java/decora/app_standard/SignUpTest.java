/*
 * Drives SignUpActivity, reached by clicking the sign-up link on SignInActivity, against the brand
 * server's country, state and city lists and its existing accounts. setUp follows the link and
 * waits until the city field's adapter holds 3 entries, so each test starts with the server lists
 * loaded. fill sets all nine fields, with only email, passwords and phone varying, and submit
 * clicks Sign Up and returns the toast once the wheel is gone. The last test registers a new
 * account and signs in with it on the SignInActivity that registration returns to.
 */
package decora.app_standard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;

import brandserver.Host;

import decora.app_standard.utils.Utils;

import library.decora.RequestParamsUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Sign up, from the sign-in screen's link, against the server's lists and accounts.
 */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {
    private Host host;
    /**
     * Set in setUp from host.current() after the link click; fill, set and submit all act on it.
     */
    private SignUpActivity activity;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        SignInActivity signIn = host.start(new Intent(Host.app(), SignInActivity.class));
        View link = signIn.findViewById(R.id.tvSignUp);
        // The click only happens once isShown is true, not merely once the view exists.
        assertTrue(host.await(() -> link.isShown(), 20000));
        link.performClick();
        host.handOn();
        // After handOn the current activity is expected to be SignUpActivity, and the cast fails
        // setup otherwise.
        activity = (SignUpActivity) host.current();
        AutoCompleteTextView city = (AutoCompleteTextView) activity.findViewById(R.id.actvcity);
        // Three city entries mean the city list has arrived; the country and state adapters are
        // read later with no further wait.
        assertTrue(host.await(() -> city.getAdapter() != null && city.getAdapter().getCount() == 3, 20000));
    }

    private void fill(String email, String password, String confirm, String phone) {
        set(R.id.edtEmail, email);
        set(R.id.edtPassword, password);
        set(R.id.edtConfirmPassword, confirm);
        set(R.id.edtOrganization, "Tile House");
        set(R.id.edtContact_Person, "Dev Joshi");
        set(R.id.edtContact_Phone, phone);
        set(R.id.actvCountry, "India");
        set(R.id.actvState, "Gujarat");
        set(R.id.actvcity, "Surat");
    }

    /**
     * Every field in fill is cast to EditText, which also covers the country, state and city
     * fields, since AutoCompleteTextView extends EditText.
     */
    private void set(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private String submit() {
        // Resetting here means the returned text can only come from this submit.
        ShadowToast.reset();
        activity.findViewById(R.id.btnSignUp).performClick();
        View wheel = activity.findViewById(R.id.progress_wheel_1);
        assertTrue(host.await(() -> wheel.getVisibility() == View.GONE && ShadowToast.getTextOfLatestToast() != null, 20000));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void suggestionsComeFromTheServer() {
        ListAdapter countries = ((AutoCompleteTextView) activity.findViewById(R.id.actvCountry)).getAdapter();
        assertEquals(2, countries.getCount());
        // The exact items pin the order the adapters are expected to hold, India first and
        // Maharashtra second among states.
        assertEquals("India", countries.getItem(0));
        assertEquals("Maharashtra", ((AutoCompleteTextView) activity.findViewById(R.id.actvState)).getAdapter().getItem(1));
    }

    @Test
    public void formChecksAndTakenEmail() {
        // Every call refills all nine fields, so each case starts from the same base with one
        // faulty input.
        fill("", "secret", "secret", "9800000000");
        assertEquals("Please Fill All Details.", submit());
        fill("dev@", "secret", "secret", "9800000000");
        assertEquals("InValid Email Address.", submit());
        fill("dev@example.com", "secret", "other", "9800000000");
        assertEquals("Passwords Don't Match.", submit());
        // A five-digit phone is rejected, while the ten-digit 9800000000 used in the other cases
        // passes.
        fill("dev@example.com", "secret", "secret", "98000");
        assertEquals("InValid Phone Number.", submit());
        fill("buyer@example.com", "secret", "secret", "9800000000");
        assertEquals("This email is already registered.", submit());
    }

    @Test
    public void newAccountIsRegisteredAndCanSignIn() {
        fill("dev@example.com", "secret99", "secret99", "9800000000");
        assertEquals("Registered Successfully.", submit());
        assertEquals("Dev Joshi", Utils.getPref(activity, "user_name", ""));
        // Summing the three static lists and expecting 0 checks that registration emptied each of
        // them.
        assertEquals(0, RequestParamsUtils.ListCountries.size() + RequestParamsUtils.ListStates.size() + RequestParamsUtils.ListCities.size());
        // After handOn the current activity is the SignInActivity that registration leads back to.
        host.handOn();
        SignInActivity signIn = (SignInActivity) host.current();
        View form = signIn.findViewById(R.id.layout);
        assertTrue(host.await(() -> form.getVisibility() == View.VISIBLE, 20000));
        ((EditText) signIn.findViewById(R.id.edtEmail)).setText("dev@example.com");
        ((EditText) signIn.findViewById(R.id.edtPassword)).setText("secret99");
        signIn.findViewById(R.id.btnSignIn).performClick();
        // Waits on a non-empty user_id rather than a toast, since only a successful sign-in stores
        // it.
        assertTrue(host.await(() -> Utils.getPref(signIn, "user_id", "").length() > 0, 20000));
    }
}
