/*
 * Robolectric tests for the contact extractor. An in-memory ContentProvider, registered under the
 * contacts authority, stands in for the device's contacts, and the tests read its rows back
 * directly. Numbers come from a generated serial range, from imported entries or from a stored
 * group, and are saved as contacts; the tests check the normalised numbers, the duplicate check
 * and deletion. AsyncTasks run inline, so each click finishes before its assertions. Extraction is
 * checked against raw contacts that the tests add in the chat app's account, and through the CSV
 * files it writes.
 */
package com.dranotix.app.whatsappbulksms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dranotix.app.whatsappbulksms.activity.MainActivity;
import com.dranotix.app.whatsappbulksms.activity.WPContact;
import com.dranotix.app.whatsappbulksms.data.BulkSmsDao;
import com.dranotix.app.whatsappbulksms.model.ContactEntry;
import com.hbb20.CountryCodePicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The contact extractor: saves serial, imported and group numbers as device contacts, deletes them,
 * and extracts the chat app's contacts to CSV files.
 */
@RunWith(RobolectricTestRunner.class)
public class WPContactTest {

    /**
     * The device's contacts, kept in memory: raw contacts (an aggregate contact is the raw contact
     * whose id its contact_id holds) and their name and phone rows.
     */
    public static class Contacts extends ContentProvider {
        /**
         * The tables and the phones view live only in this connection and are dropped when
         * tearDown closes it.
         */
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // Passing null creates an in-memory database, so no file is left between tests.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY, account_type TEXT, account_name TEXT,"
                    + " contact_id INTEGER, display_name TEXT)");
            db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, raw_contact_id INTEGER, mimetype TEXT, data1 TEXT, data2 TEXT)");
            // The view joins each phone data row to its raw contact; data1 is exposed again as
            // "number" so queries can ask for either column name.
            db.execSQL("CREATE VIEW phones AS SELECT d._id, d.data1, d.data1 AS number, r.contact_id, r.display_name"
                    + " FROM data d JOIN raw_contacts r ON d.raw_contact_id = r._id WHERE d.mimetype = '" + Phone.CONTENT_ITEM_TYPE + "'");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            List<String> path = uri.getPathSegments();
            // For a phone lookup URI the second path segment is the number, and it is matched
            // exactly against data1, so lookup only finds a number stored in the same form.
            if (path.get(0).equals("phone_lookup")) {
                return db.query("phones", projection, "data1 = ?", new String[]{path.get(1)}, null, null, null);
            }
            // raw_contacts URIs read that table; every other URI, whatever its path, reads the
            // phones view.
            return db.query(path.get(0).equals("raw_contacts") ? "raw_contacts" : "phones", projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            if (uri.getPathSegments().get(0).equals("raw_contacts")) {
                long id = db.insert("raw_contacts", null, values);
                // contact_id is set to the row's own id only when the caller gave none, so a test
                // can insert a synced raw contact whose contact_id points at an existing one.
                db.execSQL("UPDATE raw_contacts SET contact_id = _id WHERE _id = ? AND contact_id IS NULL", new Object[]{id});
                return ContentUris.withAppendedId(uri, id);
            }
            // A name row also copies its text into the raw contact's display_name, which the
            // phones view shows.
            if (StructuredName.CONTENT_ITEM_TYPE.equals(values.getAsString("mimetype"))) {
                db.execSQL("UPDATE raw_contacts SET display_name = ? WHERE _id = ?",
                        new Object[]{values.getAsString("data1"), values.getAsLong("raw_contact_id")});
            }
            return ContentUris.withAppendedId(uri, db.insert("data", null, values));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Every delete, whatever its URI, runs on raw_contacts; phone rows of deleted contacts
            // drop out of the phones view because the join no longer matches.
            return db.delete("raw_contacts", selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Updates change nothing and report zero rows.
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    Contacts contacts;

    @Before
    public void setUp() {
        // Registered under ContactsContract.AUTHORITY, the provider receives the app's content
        // resolver calls for contacts.
        contacts = Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // AsyncTasks run on the calling thread, so the work behind a click is done when
        // performClick returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Extraction writes its CSV files to external storage, which must report as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // Resetting the executor keeps the inline override from reaching other test classes, and
        // closing the connection drops the in-memory tables.
        ShadowPausedAsyncTask.reset();
        contacts.db.close();
    }

    /** Opens the contact extractor from MainActivity; its picker opens on Pakistan (+92). */
    static WPContact open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_contact_extractor).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(WPContact.class, started).setup().get();
    }

    static void click(WPContact extractor, int id) {
        extractor.findViewById(id).performClick();
        // Some extractor work is posted to the main looper, so each click is followed by an idle.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void generateSerial(WPContact extractor, String start, String quantity) {
        click(extractor, R.id.rb_serial);
        ((EditText) extractor.findViewById(R.id.pcode)).setText(start);
        ((EditText) extractor.findViewById(R.id.qty)).setText(quantity);
        click(extractor, R.id.btn_generate);
    }

    /** The device's phone rows as "name=number", in insert order. */
    List<String> phones() {
        List<String> rows = new ArrayList<>();
        // Ordering by the data row's _id gives the order in which phone rows were inserted.
        try (Cursor cursor = contacts.db.rawQuery("SELECT display_name, number FROM phones ORDER BY _id", null)) {
            while (cursor.moveToNext()) {
                rows.add(cursor.getString(0) + "=" + cursor.getString(1));
            }
        }
        return rows;
    }

    @Test
    public void serialNumbersAreSavedOnceAndDeleted() {
        WPContact extractor = open();
        // With the picker on +92, "03001234567" loses its leading zero and three consecutive
        // numbers are saved, ending in 567, 568 and 569, named ~WA-S~0 to ~WA-S~2.
        generateSerial(extractor, "03001234567", "3");
        assertEquals("Numbers Saved Successfully", ShadowToast.getTextOfLatestToast());
        // A second run finds the numbers already saved.
        generateSerial(extractor, "03001234567", "3");
        // After two runs only three rows exist, so numbers that are already saved are skipped.
        assertEquals(Arrays.asList("~WA-S~0=+923001234567", "~WA-S~1=+923001234568", "~WA-S~2=+923001234569"), phones());

        ContentValues own = new ContentValues();
        own.put("display_name", "Mum");
        // A contact the app did not create, inserted straight into the table, must survive the
        // delete.
        contacts.db.insert("raw_contacts", null, own);
        click(extractor, R.id.btn_del);
        assertEquals("Numbers Deleted Successfully", ShadowToast.getTextOfLatestToast());
        try (Cursor left = contacts.db.rawQuery("SELECT display_name FROM raw_contacts", null)) {
            assertEquals(1, left.getCount());
        }
    }

    @Test
    public void emptySerialFieldOrNoSourceSavesNothing() {
        WPContact extractor = open();
        generateSerial(extractor, "", "3");
        assertEquals("Field Empty", ((EditText) extractor.findViewById(R.id.pcode)).getError().toString());
        // An empty start field stops generation before any dialog is shown.
        assertNull(ShadowDialog.getLatestDialog());

        WPContact other = open();
        // With no source radio button chosen, nothing is saved and only a toast is shown.
        click(other, R.id.btn_generate);
        assertEquals("Select Source to Save Number", ShadowToast.getTextOfLatestToast());
        assertEquals(0, phones().size());
    }

    @Test
    public void importedAndGroupNumbersAreSavedNormalised() {
        BulkSmsDao dao = new BulkSmsDao(RuntimeEnvironment.getApplication());
        dao.open().insertUser(new ContactEntry("Ann", "03001112223"));
        dao.insertUser(new ContactEntry("Bob", "00923004445556"));
        // "03001112223" and "00923004445556" both become +92 numbers; "12345" is too short and is
        // dropped, as the assertion below shows.
        dao.insertUser(new ContactEntry("Short", "12345"));
        dao.insertGroupName("Team", "1");
        dao.insertGroupData("Team", "+923007778889", "Cat");
        // Only rows filed under a group name stored by insertGroupName appear; "Other" has data
        // but no group name, so the dialog lists one group.
        dao.insertGroupData("Other", "+923000000000", "Dan");
        dao.close();
        WPContact extractor = open();
        click(extractor, R.id.rb_file);
        click(extractor, R.id.btn_generate);
        assertEquals(Arrays.asList("~WA-S~Ann=+923001112223", "~WA-S~Bob=+923004445556"), phones());

        click(extractor, R.id.btn_select_group);
        ListView groups = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.lv_select_temp);
        assertEquals(1, groups.getCount());
        groups.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The group's member is saved after the two imported contacts, as the third phone row.
        assertEquals("~WA-S~Cat=+923007778889", phones().get(2));
        assertEquals(3, phones().size());
    }

    @Test
    public void extractCountsChatAppContactsAndWritesCappedLists() throws IOException {
        BulkSmsDao dao = new BulkSmsDao(RuntimeEnvironment.getApplication());
        dao.open().insertUser(new ContactEntry("Ann", "3001234500"));
        dao.insertUser(new ContactEntry("Bob", "3119999999"));
        dao.close();
        WPContact extractor = open();
        // Without a leading zero the start becomes +923001234500, and 52 numbers are saved from
        // there.
        generateSerial(extractor, "3001234500", "52");
        // The chat app has synced every saved number into its own account, and one into the other app's.
        contacts.db.execSQL("INSERT INTO raw_contacts (account_type, contact_id) SELECT 'com.whatsapp', _id FROM raw_contacts");
        // A single "com.whatsapp.w4b" row, tied to contact 1, is what the business option later
        // finds.
        contacts.db.execSQL("INSERT INTO raw_contacts (account_type, contact_id) VALUES ('com.whatsapp.w4b', 1)");

        click(extractor, R.id.btn_extract);
        assertEquals("Contact Found:52", ((TextView) extractor.findViewById(R.id.circleView)).getText().toString());
        File dir = new File(Environment.getExternalStorageDirectory(), "WA-SENDER");
        List<String> found = lines(dir, "WA_List(");
        // 52 contacts are found but the first list file holds the header and 50 rows, so each file
        // is capped at 50 entries.
        assertEquals(51, found.size());
        assertEquals(Arrays.asList("NAME,NUMBER", "~WA-S~0,+923001234500"), found.subList(0, 2));
        // Ann's 3001234500 matches the saved +923001234500 once the country code is added, so only
        // Bob is listed as not on the chat app.
        assertEquals(Arrays.asList("NAME,NUMBER", "Bob,3119999999"), lines(dir, "NWA_List("));

        click(extractor, R.id.business);
        click(extractor, R.id.btn_extract);
        // The business option counts raw contacts in the "com.whatsapp.w4b" account instead, and
        // finds the one row added above.
        assertEquals("Contact Found:1", ((TextView) extractor.findViewById(R.id.circleView)).getText().toString());
    }

    /** An imported number with a leading zero matches its saved contact in the picker's country. */
    @Test
    public void extractMatchesImportedNumbersInThePickersCountry() throws IOException {
        BulkSmsDao dao = new BulkSmsDao(RuntimeEnvironment.getApplication());
        // The space and leading zero are part of the stored number; matching must clean both and
        // add the picker's code.
        dao.open().insertUser(new ContactEntry("Ann", "07911 123456"));
        dao.close();
        WPContact extractor = open();
        ((CountryCodePicker) extractor.findViewById(R.id.getCodeCountry)).setCountryForPhoneCode(44);
        generateSerial(extractor, "07911123456", "1");
        contacts.db.execSQL("INSERT INTO raw_contacts (account_type, contact_id) SELECT 'com.whatsapp', _id FROM raw_contacts");
        click(extractor, R.id.btn_extract);
        // With code 44 Ann's number matches the saved +447911123456, so the not-on-chat-app file
        // holds only its header.
        assertEquals(Arrays.asList("NAME,NUMBER"), lines(new File(Environment.getExternalStorageDirectory(), "WA-SENDER"), "NWA_List("));
    }

    static List<String> lines(File dir, String prefix) throws IOException {
        // listFiles returns null if the folder was never created, which ends the test with
        // NullPointerException rather than the AssertionError below.
        for (File file : dir.listFiles()) {
            // The prefixes cannot mix up the two files, because "NWA_List(" does not start with
            // "WA_List(".
            if (file.getName().startsWith(prefix)) {
                return Files.readAllLines(file.toPath());
            }
        }
        throw new AssertionError(prefix + " not written");
    }
}
