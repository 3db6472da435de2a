/*
 * Exercises MainActivity's sending panel against the app's own database. Numbers go into
 * selectednum and templates are added through BulkSmsDao. The send button is then clicked, and the
 * chats it starts are read off the application's recorded activity starts. A job is followed
 * across time by idling the main looper for the delay between messages. Its bookkeeping is checked
 * through the geoup_data and lastjob tables, the d_counter preference and the closing toast.
 */
package com.dranotix.app.whatsappbulksms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dranotix.app.whatsappbulksms.activity.MainActivity;
import com.dranotix.app.whatsappbulksms.data.BulkSmsDao;
import com.dranotix.app.whatsappbulksms.data.BulkSmsDbHelper;
import com.dranotix.app.whatsappbulksms.model.ContactEntry;
import com.pixplicity.easyprefs.library.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * MainActivity's sending panel: selected numbers, template, delay, the job's rows and the chats it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivitySendingTest {

    MainActivity main;

    @Before
    public void setUp() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The next chat the app started: its package and its https://api.whatsapp.com/send link. */
    static void assertChat(String pkgAndLink) {
        assertChat(null, pkgAndLink);
    }

    static void assertChat(String why, String pkgAndLink) {
        // Reads starts from the application's shadow, so a chat started from any context is seen;
        // a missing start compares as null against the expected text.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(why, pkgAndLink, intent == null ? null : intent.getPackage() + " " + intent.getDataString());
    }

    static void assertNoChat() {
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    static String rows(Cursor cursor) {
        StringBuilder out = new StringBuilder();
        while (cursor.moveToNext()) {
            // Starts at column 1, leaving out each row's first column; columns join with '|' and
            // each row ends with a newline.
            for (int i = 1; i < cursor.getColumnCount(); i++) {
                out.append(i > 1 ? "|" : "").append(cursor.getString(i));
            }
            out.append('\n');
        }
        cursor.close();
        return out.toString();
    }

    String table(String sql) {
        // A new helper on each call, so reads go straight to the database the activity wrote.
        return rows(new BulkSmsDbHelper(main).getReadableDatabase().rawQuery(sql, null));
    }

    void select(String name, String number) {
        BulkSmsDao dao = new BulkSmsDao(main);
        dao.open().insertSelectedNum(name, number);
        dao.close();
    }

    @Test
    public void sendsTemplateToEachSelectedNumberWithTheDelayAndRecordsTheJob() {
        select("Ali", "+92 300 1234567");
        select("Bob", "03007654321");
        BulkSmsDao dao = new BulkSmsDao(main);
        dao.open().insertTemplate("Greeting", "Hello & welcome");
        dao.close();
        // pkg sets the package of the chat intents, and d_counter starts at 5 so its increase can
        // be seen.
        Prefs.putString("pkg", "com.whatsapp.w4b");
        Prefs.putInt("d_counter", 5);

        MainActivity.showSmsTab();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_send).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.layout_menu).getVisibility());
        assertEquals("2 numbers selected", ((TextView) main.findViewById(R.id.tv_selected)).getText().toString());
        assertEquals(2, ((ListView) main.findViewById(R.id.lv_selected)).getAdapter().getCount());

        main.findViewById(R.id.btn_template).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ListView templates = picker.findViewById(R.id.lv_select_temp);
        assertEquals(1, templates.getAdapter().getCount());
        templates.performItemClick(null, 0, 0);
        assertEquals("Hello & welcome", ((EditText) main.findViewById(R.id.et_message)).getText().toString());
        ((EditText) main.findViewById(R.id.et_delay)).setText("3");

        main.findViewById(R.id.btn_send).performClick();
        // "+92 300 1234567" loses its '+' and spaces to become 923001234567, and the message is
        // percent-encoded so the '&' stays inside the text parameter.
        assertChat("com.whatsapp.w4b https://api.whatsapp.com/send?phone=923001234567&text=" + Uri.encode("Hello & welcome"));
        assertNoChat();
        // The first chat goes out at once and raises d_counter from 5 to 6; the second waits the 3
        // typed seconds.
        assertEquals(6, Prefs.getInt("d_counter", 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // With no countryCode stored, "03007654321" has its leading 0 replaced by 92, giving
        // 923007654321.
        assertChat("com.whatsapp.w4b https://api.whatsapp.com/send?phone=923007654321&text=" + Uri.encode("Hello & welcome"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNoChat();
        // Each message sent adds one to d_counter, 5 + 2 = 7, and nothing more is started after
        // the last.
        assertEquals(7, Prefs.getInt("d_counter", 0));
        assertEquals("2 messages sent", ShadowToast.getTextOfLatestToast());

        String job = table("SELECT * FROM geoup_data");
        assertEquals(job, 1, job.split("\n").length);
        String jobName = job.split("\\|")[0];
        // One job row: after its name come the message, the delay 3, then 2, 0 and 2, and last the
        // name without its first four characters.
        assertEquals(jobName + "|Hello & welcome|3|2|0|2|" + jobName.substring(4) + "\n", job);
        // lastjob keeps each number as it was selected, not normalised, after the job name and
        // before the contact's name and true.
        assertEquals(jobName + "|+92 300 1234567|Ali|true\n" + jobName + "|03007654321|Bob|true\n",
                table("SELECT * FROM lastjob"));
    }

    /** A number written with "+" or "00" keeps its own country code, whatever code Settings holds. */
    @Test
    public void sendKeepsTheCountryCodeThatTheNumberHolds() {
        Prefs.putString("countryCode", "44");
        select("Ali", "+92 300 1111111");
        select("Bob", "0092 300 2222222");
        main.findViewById(R.id.btn_send_panel).performClick();
        ((EditText) main.findViewById(R.id.et_message)).setText("Hi");
        main.findViewById(R.id.btn_send).performClick();
        // Both numbers keep 92: a '+' or '00' prefix carries its own country code, so the stored
        // 44 is not applied; with no pkg stored, the default package is used.
        assertChat("com.whatsapp https://api.whatsapp.com/send?phone=923001111111&text=Hi");
        // No delay was typed, yet the second chat still comes within five seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertChat("com.whatsapp https://api.whatsapp.com/send?phone=923002222222&text=Hi");
    }

    /** The DAO's deletes open the database themselves. */
    @Test
    public void deletesWorkOnAFreshDao() {
        select("Ali", "03001234567");
        BulkSmsDao dao = new BulkSmsDao(main);
        dao.open().insertUser(new ContactEntry("Ali", "03001234567"));
        dao.close();
        new BulkSmsDao(main).deleteSelectedNum("03001234567");
        new BulkSmsDao(main).deleteAllUsers();
        assertEquals("", table("SELECT * FROM selectednum") + table("SELECT * FROM users"));
    }

    @Test
    public void sendRefusesAnEmptyMessageAndNoSelectedNumber() {
        select("Ali", "03001234567");
        main.findViewById(R.id.btn_send_panel).performClick();
        ((EditText) main.findViewById(R.id.et_message)).setText("  ");
        // A message of spaces only counts as empty.
        main.findViewById(R.id.btn_send).performClick();
        assertEquals("Please enter a message", ShadowToast.getTextOfLatestToast());

        BulkSmsDao dao = new BulkSmsDao(main);
        dao.open();
        // Empties selectednum so the next send, with a real message, fails on the missing numbers.
        dao.deleteSelectedNum("03001234567");
        dao.close();
        ((EditText) main.findViewById(R.id.et_message)).setText("Hi");
        main.findViewById(R.id.btn_send).performClick();
        assertEquals("Please select numbers to send to", ShadowToast.getTextOfLatestToast());
        assertNoChat();
        assertEquals("", table("SELECT * FROM geoup_data"));
        // Refused sends leave no chat, no job row and d_counter at its default.
        assertEquals(0, Prefs.getInt("d_counter", 0));
    }

    @Test
    public void attachmentGoesWithTheMessageAsItsCaption() {
        Prefs.putString("countryCode", "44");
        select("Ali", "0092 300 1234567");
        Prefs.putString("attachment", "content://com.android.providers.downloads.documents/document/7");
        main.findViewById(R.id.btn_send_panel).performClick();
        ((EditText) main.findViewById(R.id.et_message)).setText("See this");
        // With an attachment stored, the send becomes an ACTION_SEND of that file, with the
        // message as its caption.
        main.findViewById(R.id.btn_send).performClick();
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp */*", sent.getPackage() + " " + sent.getType());
        assertEquals(Uri.parse("content://com.android.providers.downloads.documents/document/7"), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("See this", sent.getStringExtra(Intent.EXTRA_TEXT));
        // The target chat goes in the jid extra as the normalised number, 0092 becoming 92,
        // followed by a fixed suffix.
        assertEquals("923001234567@s.whatsapp.net", sent.getStringExtra("jid"));
    }
}
