/*
 * Checks the app's entry points in Robolectric. The launcher intent must resolve to Login, whose
 * visible texts are printed and whose sign-in button must show. Each MainActivity button must
 * start some screen, and that screen must be built and idled without throwing. activityClass and
 * collectTexts are shared helpers; SavedChatsTest uses activityClass to build screens from their
 * intents.
 */
package com.dranotix.app.whatsappbulksms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranotix.app.whatsappbulksms.activity.Login;
import com.dranotix.app.whatsappbulksms.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start: the launcher activity, and every screen that MainActivity opens.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** The README's start command: launches the launcher activity and prints its screen's texts. */
    @Test
    public void launcherShowsLoginScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // Asks the package manager for the launcher intent, so the test follows the manifest's
        // launcher entry.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launch);
        assertEquals(Login.class.getName(), launch.getComponent().getClassName());
        Activity login = Robolectric.buildActivity(Login.class, launch).setup().get();
        StringBuilder texts = new StringBuilder();
        collectTexts(login.getWindow().getDecorView(), texts);
        // Prints the visible texts with their widget types, so a run shows what the first screen
        // offers.
        System.out.println("Screen of " + launch.getComponent().getShortClassName() + ":\n" + texts);
        assertEquals(View.VISIBLE, login.findViewById(R.id.btn_signin).getVisibility());
    }

    /**
     * Walks the view tree depth-first, appending one line per visible TextView.
     */
    static void collectTexts(View view, StringBuilder out) {
        // A view that is not VISIBLE is skipped with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).length() + String.valueOf(((TextView) view).getHint()).length() > 0) {
            TextView text = (TextView) view;
            // Shows the text, or the hint in parentheses when the text is empty.
            out.append("  [").append(view.getClass().getSimpleName()).append("] ")
                    .append(text.length() > 0 ? text.getText() : "(" + text.getHint() + ")").append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void mainActivityOpensEveryScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Every button whose screen is checked. A new button needs to be added here to be covered.
        int[] buttons = {R.id.btn_select_numbers, R.id.btn_phone_contacts, R.id.btn_groups, R.id.btn_templates,
                R.id.btn_phone_book, R.id.btn_recent_calls, R.id.btn_saved_chats, R.id.btn_status_saver,
                R.id.btn_contact_extractor, R.id.btn_settings, R.id.btn_import};
        for (int id : buttons) {
            main.findViewById(id).performClick();
            Intent started = shadowOf(main).getNextStartedActivity();
            // The resource entry name is the failure message, so a button that starts nothing is
            // named.
            assertNotNull(main.getResources().getResourceEntryName(id), started);
            Class<? extends Activity> screen = activityClass(started);
            // Building and idling the screen makes any crash in its startup or posted work fail
            // the test.
            Robolectric.buildActivity(screen, started).setup();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @SuppressWarnings("unchecked")
    static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // Loads the class named in the intent's component. A missing class becomes an
            // AssertionError, so it counts as a test failure.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
