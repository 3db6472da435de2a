/*
 * Wraps the SQLite tables that BulkSmsDbHelper creates with insert, delete, update and read calls
 * for contacts, selected numbers, jobs, groups and templates. open() replaces the helper and the
 * shared database handle. insertJob, deleteSelectedNum, deleteAllUsers, updateJobStatus and both
 * readers call open() themselves; the other inserts use whatever handle is already open, so open()
 * must come first. getUsers, getSelectedNums and updateJobStatus close the helper when done, so a
 * later plain insert needs another open(). The Context sits in a static field, so every instance
 * uses the one passed last.
 */
package com.dranotix.app.whatsappbulksms.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dranotix.app.whatsappbulksms.model.Contact;
import com.dranotix.app.whatsappbulksms.model.ContactEntry;

import java.util.ArrayList;

public class BulkSmsDao {

    private BulkSmsDbHelper helper;
    /**
     * Set by open() and, in the two delete methods, by getReadableDatabase. It stays null until
     * open() runs, so an insert made before any open() throws NullPointerException.
     */
    SQLiteDatabase database;
    private static Context context;

    public BulkSmsDao(Context _context){
        context = _context;
    }

    public long insertLastJob(String JobName, String ContactName, String ContactNumber, String status) {

        ContentValues values = new ContentValues();
        values.put("job_name", JobName);
        values.put("contact_name", ContactName);
        values.put("contact_number", ContactNumber);
        values.put("status", status);
        // In BulkSmsDbHelper's schema the only unique column is the autoincrement contact_id,
        // which is not supplied, so REPLACE never finds a clash and each call adds a row. Returns
        // the new row id, or -1 on failure.
        long RowId = database.insertWithOnConflict("lastjob", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        return RowId;
    }

    public long insertJob(String jobName, String messageBody, String delaytime, String tsms, String ssms, String nssms, String datetime) {
        open();
        ContentValues values = new ContentValues();
        values.put("job_name", jobName);
        values.put("message_body", messageBody);
        values.put("delaytime", delaytime);
        values.put("tsms", tsms);
        values.put("ssms", ssms);
        values.put("nssms", nssms);
        values.put("datetime", datetime);
        // Opens a fresh connection first, unlike insertLastJob. Writes to geoup_data, the table
        // name exactly as the helper creates it; REPLACE behaves as in insertLastJob.
        long RowId = database.insertWithOnConflict("geoup_data", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        return RowId;
    }


    public void close() {
        helper.close();
    }

    public void deleteSelectedNum(String number) {
        open();
        // After open() this returns the same database already opened for writing, so the DELETE
        // can run.
        database = helper.getReadableDatabase();
        // LIKE lets % and _ inside number act as wildcards, and SQLite's LIKE ignores case for
        // ASCII letters.
        database.execSQL("Delete from selectednum WHERE  contact_number LIKE ?", new Object[]{number});

    }

    public boolean insertUser(ContactEntry contactEntry) {

        ContentValues values = new ContentValues();
        values.put("Name", contactEntry.getName());
        values.put("Number", contactEntry.getNumber());

        long insertId = database.insert("users", null, values);

        // insert returns -1 on error, so false means the row was not written.
        return (insertId > -1) ? true : false;
    }


    public boolean insertGroupName(String name, String total_num) {

        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("total_num", total_num);

        long insertId = database.insert("groupname", null, values);

        return (insertId > -1) ? true : false;
    }

    public boolean insertGroupData(String name, String contactNumber, String contactName) {

        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("contact_number", contactNumber);
        values.put("contact_name", contactName);

        long insertId = database.insert("groupdata", null, values);

        return (insertId > -1) ? true : false;
    }

    public long insertSelectedNum(String Name, String Number) {

        ContentValues values = new ContentValues();
        values.put("contact_number", Number);
        values.put("contact_name", Name);
        long RowId = database.insertWithOnConflict("selectednum", null, values, SQLiteDatabase.CONFLICT_REPLACE);

        return RowId;
    }

    public void deleteAllUsers() {
        open();

        database = helper.getReadableDatabase();
        // Removes every row; because of AUTOINCREMENT, new rows keep counting from the highest id
        // used before.
        database.execSQL("DELETE FROM users");
    }


    public ArrayList<Contact> getUsers() {
        open();
        ArrayList<Contact> userList = new ArrayList<>();
        String query = "SELECT  * FROM users ";


        Cursor cursor = database.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                // Columns follow the users schema: 1 is Name and 2 is Number, while index 0,
                // contact_id, is dropped.
                Contact contact = new Contact(cursor.getString(1), cursor.getString(2));
                userList.add(contact);
            } while (cursor.moveToNext());
        }

        cursor.close();
        // Closes the helper, so database stays closed until the next open().
        close();
        return userList;
    }

    public boolean insertTemplate(String name, String text) {

        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("templatetext", text);

        long insertId = database.insert("templates", null, values);

        return (insertId > -1) ? true : false;
    }

    public ArrayList<Contact> getSelectedNums() {
        open();
        ArrayList<Contact> userList = new ArrayList<>();
        String query = "SELECT  * FROM selectednum ";


        Cursor cursor = database.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                // selectednum stores the number before the name, so the indexes are swapped to
                // pass name (2) then number (1), the same order getUsers uses.
                Contact contact = new Contact(cursor.getString(2), cursor.getString(1));
                userList.add(contact);
            } while (cursor.moveToNext());
        }

        cursor.close();
        close();
        return userList;
    }

    public void updateJobStatus(String contact_number, String Job_name){
        open();
        // status becomes the text 'true'. A row must match both number and job name exactly; when
        // none match, nothing changes.
        database.execSQL("UPDATE lastjob SET status = 'true' WHERE contact_number = ? AND job_name = ?", new Object[]{contact_number, Job_name});
        close();
    }

    /**
     * Closes the last helper and builds a new one on each call. Returning this allows
     * open().insertX(...) chains.
     */
    public BulkSmsDao open() {
        if (helper != null) close();
        helper = new BulkSmsDbHelper(context);
        database = helper.getWritableDatabase();
        return this;
    }
}
