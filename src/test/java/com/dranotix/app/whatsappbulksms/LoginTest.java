/*
 * Checks Login's number lookup on both of its paths, a tap on the sign-in button and a remembered
 * login found in Prefs at start. A progress dialog is shown; on a not-found or failed lookup it is
 * dismissed and no activity is started. Each test grabs the latest dialog right after the action,
 * while it is the progress dialog. It then idles the main looper so the lookup's callbacks run.
 */
package com.dranotix.app.whatsappbulksms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import com.dranotix.app.whatsappbulksms.activity.Login;
import com.dranotix.app.whatsappbulksms.activity.MainActivity;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.pixplicity.easyprefs.library.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /** The Customers lookup failing, as on a network error. */
    @Implements(Query.class)
    public static class FailingQuery {
        @Implementation
        protected Task<QuerySnapshot> get() {
            return Tasks.forException(new FirebaseFirestoreException("unavailable"));
        }
    }

    @Test
    public void unknownNumberIsNotAvailable() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.mobile)).setText("03001234567");
        login.findViewById(R.id.btn_signin).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();

        // This number is not found, so the only feedback is the toast.
        assertEquals("User Not Available", ShadowToast.getTextOfLatestToast());
        assertFalse(progress.isShowing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyNumberIsMarkedAndNotLookedUp() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.btn_signin).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // An empty field gets an inline error and the lookup never starts, so no dialog is left
        // showing and no toast appears.
        assertEquals("Field Empty", ((EditText) login.findViewById(R.id.mobile)).getError().toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rememberedLoginIsCheckedAgainAtStart() {
        // a remembered login (as a former session left it) is looked up again at the next start
        Robolectric.buildActivity(MainActivity.class).setup();
        // Written after MainActivity's setup and before Login is built, so Login's own setup sees
        // a remembered number and looks it up without a tap.
        Prefs.putBoolean("isLogin", true);
        Prefs.putString("number", "03001234567");
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        Dialog progress = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("User Not Available", ShadowToast.getTextOfLatestToast());
        assertFalse(progress.isShowing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    @Config(shadows = FailingQuery.class)
    public void failedLookupLetsGoOfTheScreen() {
        Robolectric.buildActivity(MainActivity.class).setup();
        Prefs.putBoolean("isLogin", true);
        // Starts with isLogin set and no number stored; the progress dialog from that start must
        // still be dismissed once the failed lookup returns.
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        Dialog progress = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(progress.isShowing());

        ((EditText) login.findViewById(R.id.mobile)).setText("03001234567");
        login.findViewById(R.id.btn_signin).performClick();
        progress = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        // A failed lookup from the sign-in button also dismisses the dialog and starts nothing.
        assertFalse(progress.isShowing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
