/*
 * Checks the recent-calls screen over a call log served by FakeProvider, and the feedback list
 * kept by RadarDbHelper. setUp builds the main screen, installs com.whatsapp and clears Dexter's
 * pending request. calls then serves the log, which must happen before the screen is opened. The
 * first test grants through Dexter, taps a call into a chat, saves feedback for it, switches to
 * the saved list with a long press on refresh and deletes the entry. The others apply
 * SavedChatsTest's number rules to both lists.
 */
package com.dranotix.app.whatsappbulksms;

import static com.dranotix.app.whatsappbulksms.MainActivitySendingTest.assertChat;
import static com.dranotix.app.whatsappbulksms.SavedChatsTest.NUMBERS;
import static com.dranotix.app.whatsappbulksms.SavedChatsTest.assertNumberRules;
import static com.dranotix.app.whatsappbulksms.SavedChatsTest.confirm;
import static com.dranotix.app.whatsappbulksms.SavedChatsTest.installChatApp;
import static com.dranotix.app.whatsappbulksms.SavedChatsTest.open;
import static com.dranotix.app.whatsappbulksms.SavedChatsTest.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.CallLog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranotix.app.whatsappbulksms.activity.MainActivity;
import com.dranotix.app.whatsappbulksms.activity.RecentCalls;
import com.dranotix.app.whatsappbulksms.db.RadarDbHelper;
import com.hbb20.CountryCodePicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * RecentCalls: the call log once READ_CALL_LOG is granted, a tap, the saved feedbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class RecentCallsTest {

    /**
     * The call time in milliseconds, given to every served row.
     */
    static final long DATE = 1700000000000L;
    MainActivity main;

    @Before
    public void setUp() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        installChatApp("com.whatsapp");
        PhoneBookTest.resetDexter();
    }

    static void calls(String... numbers) {
        Object[][] rows = new Object[numbers.length][];
        for (int i = 0; i < numbers.length; i++) {
            // Only the first row has a cached name. The type cycles 1, 2, 3, which CallLog.Calls
            // uses for incoming, outgoing and missed.
            rows[i] = new Object[]{i == 0 ? "Ali" : null, numbers[i], String.valueOf(i % 3 + 1), String.valueOf(DATE), "sim"};
        }
        PhoneBookTest.FakeProvider.serve(CallLog.AUTHORITY, new String[]{CallLog.Calls.CACHED_NAME, CallLog.Calls.NUMBER,
                CallLog.Calls.TYPE, CallLog.Calls.DATE, CallLog.Calls.PHONE_ACCOUNT_COMPONENT_NAME}, rows);
    }

    @Test
    public void listsTheLogOnceGrantedOpensChatSavesFeedbackAndDeletesIt() {
        // Country code 44 is chosen in settings first, so the local number 07700900123 opens a
        // chat with 447700900123, its leading 0 replaced.
        open(main, R.id.btn_settings).findViewById(R.id.set_code_area).performClick();
        androidx.appcompat.app.AlertDialog codes = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((CountryCodePicker) codes.findViewById(R.id.spinner2)).setCountryForPhoneCode(44);
        codes.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets work posted by the dialog run before the calls are listed.
        shadowOf(Looper.getMainLooper()).idle();
        calls("07700900123", "+447700900123");
        RecentCalls screen = open(main, R.id.btn_recent_calls);
        RecyclerView list = screen.findViewById(R.id.RecyclerView_CallLog);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.empty2).getVisibility());
        PhoneBookTest.grant(Manifest.permission.READ_CALL_LOG);

        assertEquals(View.GONE, screen.findViewById(R.id.empty2).getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());
        // The rows show the call date in this pattern, in the JVM's default locale and time zone.
        String date = new SimpleDateFormat("dd-MMM-yyyy  hh:mm a").format(new Date(DATE));
        // Row 0 shows the cached name Ali and type 1 as Incoming  Call, with two spaces. Row 1 has
        // no name, so it shows its number and type 2.
        assertEquals("Ali|Incoming  Call|" + date, text(row(list, 0), R.id.namenum, R.id.calltype, R.id.datetime));
        assertEquals("+447700900123|Outgoing  Call", text(row(list, 1), R.id.namenum, R.id.calltype));

        row(list, 0).performClick();
        assertChat("com.whatsapp https://api.whatsapp.com/send?phone=447700900123");

        row(list, 1).performLongClick();
        AlertDialog feedback = ShadowAlertDialog.getLatestAlertDialog();
        ((Spinner) feedback.findViewById(R.id.spinner)).setSelection(1);
        // Delivers the spinner selection, entry 1, which is saved as Not Willing.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) feedback.findViewById(R.id.remarks)).setText("call back later");
        confirm();
        assertEquals("Data Saved Successfully", ShadowToast.getTextOfLatestToast());

        // A long press on refresh switches the list to the saved feedbacks: one row with the
        // number, the date, the status and the remarks.
        screen.findViewById(R.id.refresh_call_log).performLongClick();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("+447700900123|" + date + "|Not Willing|call back later",
                text(row(list, 0), R.id.name, R.id.num, R.id.status, R.id.remarks));
        row(list, 0).performClick();
        assertChat("com.whatsapp https://api.whatsapp.com/send?phone=447700900123");

        row(list, 0).findViewById(R.id.delete).performClick();
        confirm();
        // Deleting and then confirming removes the entry from both the database and the list.
        assertEquals(0, new RadarDbHelper(screen).getNumbers().size());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void logLoadsWhenGrantedAfterTheRationale() {
        calls("+447700900123");
        RecentCalls screen = open(main, R.id.btn_recent_calls);
        PhoneBookTest.grantAfterRationale(Manifest.permission.READ_CALL_LOG);
        assertEquals(View.GONE, screen.findViewById(R.id.empty2).getVisibility());
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.RecyclerView_CallLog)).getAdapter().getItemCount());
    }

    /**
     * Joins the texts of the given views with |, with no separator before the first.
     */
    static String text(View row, int... ids) {
        StringBuilder out = new StringBuilder();
        for (int id : ids) {
            out.append(out.length() > 0 ? "|" : "").append(((TextView) row.findViewById(id)).getText());
        }
        return out.toString();
    }

    /** CallLogAdapter's and CallLogAdapter2's rules: the number's start, the predefined message on and off. */
    @Test
    public void callTapFollowsTheNumberRules() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALL_LOG);
        calls(NUMBERS);
        for (String number : NUMBERS) {
            // Each number is also saved as feedback, so the saved-calls list holds the same
            // numbers for the second check.
            new RadarDbHelper(main).insertNumber(number, "14-Nov-2023  10:13 PM", "Willing", "");
        }
        RecentCalls screen = open(main, R.id.btn_recent_calls);
        RecyclerView list = screen.findViewById(R.id.RecyclerView_CallLog);
        assertNumberRules("call log", list);
        screen.findViewById(R.id.refresh_call_log).performLongClick();
        assertNumberRules("saved call", list);
    }
}
