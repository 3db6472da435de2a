/*
 * Checks the phone book screen against contacts served by FakeProvider, a content provider whose
 * single shared cursor answers every query with rows the test sets. setUp installs com.whatsapp as
 * the chat app and clears Dexter's pending request. Each test then serves contacts before opening
 * the screen, because the screen reads them once the permission is granted. Permission is granted
 * either straight through Dexter's activity with grant, or after a rationale with
 * grantAfterRationale; both idle the main looper so the screen's callback runs before the
 * assertions. names reads the list back as name and number text.
 */
package com.dranotix.app.whatsappbulksms;

import static com.dranotix.app.whatsappbulksms.MainActivitySendingTest.assertChat;
import static com.dranotix.app.whatsappbulksms.MainActivitySendingTest.assertNoChat;
import static com.dranotix.app.whatsappbulksms.SavedChatsTest.NUMBERS;
import static com.dranotix.app.whatsappbulksms.SavedChatsTest.assertNumberRules;
import static com.dranotix.app.whatsappbulksms.SavedChatsTest.installChatApp;
import static com.dranotix.app.whatsappbulksms.SavedChatsTest.open;
import static com.dranotix.app.whatsappbulksms.SavedChatsTest.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.content.Intent;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranotix.app.whatsappbulksms.activity.MainActivity;
import com.dranotix.app.whatsappbulksms.activity.PhoneBook;
import com.karumi.dexter.Dexter;
import com.pixplicity.easyprefs.library.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;

/**
 * PhoneBook: the phone's contacts once READ_CONTACTS is granted, the name search and a tap.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneBookTest {

    /** A provider that answers every query with the rows given to it. */
    public static class FakeProvider extends ContentProvider {
        /**
         * Static, so serve can set it before Robolectric creates the provider instance that hands
         * it out.
         */
        static MatrixCursor rows;

        static void serve(String authority, String[] columns, Object[]... data) {
            rows = new MatrixCursor(columns);
            for (Object[] row : data) {
                rows.addRow(row);
            }
            // Registers the provider only after the cursor is built, so the first query already
            // sees all rows.
            Robolectric.setupContentProvider(FakeProvider.class, authority);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Rewinds the shared cursor, so a second query, such as a reload after a grant, reads
            // from the first row again instead of from the end.
            rows.moveToPosition(-1);
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    MainActivity main;

    @Before
    public void setUp() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        installChatApp("com.whatsapp");
        resetDexter();
    }

    /** Forgets a Dexter request that an earlier test left waiting for its DexterActivity. */
    static void resetDexter() {
        try {
            Field instance = Dexter.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails the test as an AssertionError instead of a checked
            // exception the callers would have to declare.
            throw new AssertionError(e);
        }
    }

    static void grant(String permission) {
        // The screen's permission request has started Dexter's activity; its intent is taken
        // before granting, so that activity finds the permission already granted when it is built.
        Intent dexter = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        Robolectric.buildActivity(StartTest.activityClass(dexter), dexter).setup();
        // Runs the posted permission callback so the contacts are loaded before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user denied before, so Dexter has the rationale answered first; the system dialog then grants. */
    static void grantAfterRationale(String permission) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        Intent dexter = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity asking = Robolectric.buildActivity(StartTest.activityClass(dexter), dexter).setup().get();
        // The request that Dexter's activity made after the rationale; its code and permissions
        // are fed back with result 0, PackageManager.PERMISSION_GRANTED, as the system dialog
        // would send.
        ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0});
        shadowOf(Looper.getMainLooper()).idle();
    }

    void contacts(Object[]... rows) {
        // display_name and data1 are the contacts provider's column names for a person's name and
        // phone number.
        FakeProvider.serve("com.android.contacts", new String[]{"display_name", "data1"}, rows);
    }

    static String names(RecyclerView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Gets the view at each adapter position through row, joins name and number with a
            // space and ends each entry with a semicolon.
            out.append(((TextView) row(list, i).findViewById(R.id.name)).getText()).append(' ')
                    .append(((TextView) row(list, i).findViewById(R.id.num)).getText()).append(';');
        }
        return out.toString();
    }

    @Test
    public void listsLongNumbersSearchesByNameAndOpensTheChat() {
        contacts(new Object[]{"Ali", "0300 123-4567"}, new Object[]{"Amir", "(555) 123-4567"},
                new Object[]{"Anna", "+44 7700 900123"}, new Object[]{"Bilal", "03001234567"},
                new Object[]{"Joanna", "+1 (555) 123-4567"});
        PhoneBook book = open(main, R.id.btn_phone_book);
        RecyclerView list = book.findViewById(R.id.RecyclerViewList2);
        assertEquals(View.VISIBLE, book.findViewById(R.id.empty2).getVisibility());
        grant(Manifest.permission.READ_CONTACTS);
        assertEquals(View.GONE, book.findViewById(R.id.empty2).getVisibility());
        // Spaces, dashes and parentheses are stripped from the numbers. Bilal's number equals
        // Ali's once stripped, and Amir's ten-digit number is not in the expected list, so only
        // three of the five rows show.
        assertEquals("Ali 03001234567;Anna +447700900123;Joanna +15551234567;", names(list));

        EditText search = book.findViewById(R.id.et_searchcontact);
        search.setText("an");
        // Joanna also contains "an" but is left out, so the search keeps only names that start
        // with the text, ignoring case.
        assertEquals("Anna +447700900123;", names(list));
        row(list, 0).performClick();
        // The plus sign is dropped from the number in the chat link.
        assertChat("com.whatsapp https://api.whatsapp.com/send?phone=447700900123");

        search.setText("");
        assertEquals(3, list.getAdapter().getItemCount());
        row(list, 0).performClick();
        // With the search cleared the first row is Ali again, and his leading 0 becomes 92 in the
        // link: 03001234567 turns into 923001234567.
        assertChat("com.whatsapp https://api.whatsapp.com/send?phone=923001234567");
    }

    @Test
    public void contactsLoadWhenGrantedAfterTheRationale() {
        contacts(new Object[]{"Anna", "+44 7700 900123"});
        PhoneBook book = open(main, R.id.btn_phone_book);
        grantAfterRationale(Manifest.permission.READ_CONTACTS);
        assertEquals("Anna +447700900123;", names((RecyclerView) book.findViewById(R.id.RecyclerViewList2)));
    }

    /** ContactAdapter's rules: the number's start, the predefined message on and off, no chat app. */
    @Test
    public void contactTapFollowsTheNumberRules() {
        // Granted up front, so the test needs no grant step before reading the list.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        contacts(new Object[]{"A", NUMBERS[0]}, new Object[]{"B", NUMBERS[1]}, new Object[]{"C", NUMBERS[2]},
                new Object[]{"D", NUMBERS[3]});
        RecyclerView list = ((PhoneBook) open(main, R.id.btn_phone_book)).findViewById(R.id.RecyclerViewList2);
        assertNumberRules("phone book", list);
        // setUp installed only com.whatsapp, so pointing the pkg preference at another package
        // leaves the third row's tap without a chat to open.
        Prefs.putString("pkg", "com.whatsapp.w4b");
        row(list, 2).performClick();
        assertNoChat();
    }
}
