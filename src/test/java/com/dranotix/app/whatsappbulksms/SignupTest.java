/*
 * Checks the Signup screen, reached from Login's sign-up link, in Robolectric. A complete form
 * with permissions shows a progress dialog, and the lookup fails against Firestore, so the screen
 * stays with nothing started. With the query shadow from LoginTest, it shows a retry toast
 * instead. One test walks the form checks in order: empty field, unticked terms, missing
 * permissions, no connection. Another checks that the terms link opens a screen loading a bundled
 * asset that exists and is not empty.
 */
package com.dranotix.app.whatsappbulksms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dranotix.app.whatsappbulksms.activity.Login;
import com.dranotix.app.whatsappbulksms.activity.Signup;
import com.dranotix.app.whatsappbulksms.activity.TermsConditios;
import com.google.firebase.firestore.FirebaseFirestoreException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class SignupTest {

    /**
     * Follows Login's sign-up link and builds Signup from the intent Login started.
     */
    private static Signup openSignup() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.sign_up).performClick();
        return Robolectric.buildActivity(Signup.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    /**
     * Sets all three fields and the terms box, so each call fully replaces the previous form
     * state.
     */
    private static void fill(Signup signup, String name, String mobile, String business, boolean terms) {
        ((EditText) signup.findViewById(R.id.uname)).setText(name);
        ((EditText) signup.findViewById(R.id.mobile)).setText(mobile);
        ((EditText) signup.findViewById(R.id.bname)).setText(business);
        ((CheckBox) signup.findViewById(R.id.rb_terms)).setChecked(terms);
    }

    /**
     * Grants the three permissions the sign-up tap checks, so it goes past the permission request.
     */
    private static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.INTERNET);
    }

    @Test
    public void completeFormIsRefusedByLicenceServerAndScreenStays() {
        grantPermissions();
        Signup signup = openSignup();
        fill(signup, "Ali", "03001234567", "Ali Traders", true);
        signup.findViewById(R.id.btn_signup).performClick();
        // The progress dialog is up straight after the tap, before any callback runs.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // Runs the queued callbacks, which dismiss the dialog after the failed lookup.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(progress.isShowing());
        // The lookup's error is logged under the tag "Customer" as a FirebaseFirestoreException.
        assertTrue(ShadowLog.getLogsForTag("Customer").get(0).throwable instanceof FirebaseFirestoreException);
        assertNull(shadowOf(signup).getNextStartedActivity());
        assertFalse(signup.isFinishing());
    }

    @Test
    @Config(shadows = LoginTest.FailingQuery.class)
    public void failedLookupLetsGoOfTheScreen() {
        grantPermissions();
        Signup signup = openSignup();
        fill(signup, "Ali", "03001234567", "Ali Traders", true);
        signup.findViewById(R.id.btn_signup).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(progress.isShowing());
        assertEquals("Sign up failed, please try again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void formChecksFieldsTermsPermissionsAndConnection() {
        Signup signup = openSignup();
        // An empty mobile number sets "Field Empty" on that field.
        fill(signup, "Ali", "", "Ali Traders", true);
        signup.findViewById(R.id.btn_signup).performClick();
        assertEquals("Field Empty", ((EditText) signup.findViewById(R.id.mobile)).getError().toString());

        fill(signup, "Ali", "03001234567", "Ali Traders", false);
        signup.findViewById(R.id.btn_signup).performClick();
        assertEquals("Please read & agree to our Terms of service", ShadowToast.getTextOfLatestToast());

        // without the permissions the tap only asks for them
        fill(signup, "Ali", "03001234567", "Ali Traders", true);
        signup.findViewById(R.id.btn_signup).performClick();
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(signup).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(ShadowDialog.getLatestDialog());

        ConnectivityManager connectivity = (ConnectivityManager) signup.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Permissions are still not granted, yet the next tap toasts the missing connection, so no
        // network is reported even without them.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        signup.findViewById(R.id.btn_signup).performClick();
        assertEquals("Internet connection not available!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void termsLinkOpensTheBundledPage() throws Exception {
        Signup signup = openSignup();
        signup.findViewById(R.id.tc).performClick();
        Intent started = shadowOf(signup).getNextStartedActivity();
        assertEquals(TermsConditios.class.getName(), started.getComponent().getClassName());
        // Builds the terms screen from the started intent and reads the url its WebView loaded
        // last.
        TermsConditios terms = Robolectric.buildActivity(TermsConditios.class, started).setup().get();
        WebView page = terms.findViewById(R.id.wv);
        String url = shadowOf(page).getLastLoadedUrl();
        assertEquals("file:///android_asset/terms_and_conditions.html", url);
        // Opens the same file from the app's assets. The "\A" delimiter makes Scanner return the
        // whole stream as one token, which must not be empty.
        try (InputStream in = terms.getAssets().open(url.substring("file:///android_asset/".length()))) {
            assertTrue(new Scanner(in).useDelimiter("\\A").next().length() > 0);
        }
    }
}
