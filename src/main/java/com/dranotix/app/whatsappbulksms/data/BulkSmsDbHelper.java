/*
 * Defines the bulk-SMS database: seven tables, each keyed by an autoincrement contact_id, with
 * every other column TEXT. Raising DB_VERSION triggers onUpgrade, which only reruns the CREATE IF
 * NOT EXISTS statements. Missing tables get added, while existing ones keep their old columns and
 * rows.
 */
package com.dranotix.app.whatsappbulksms.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BulkSmsDbHelper extends SQLiteOpenHelper {
    public static String DB_NAME = "whatsbulksms";
    /**
     * Android compares this with the version stored in the database file to decide whether to call
     * onCreate or onUpgrade.
     */
    private static int DB_VERSION = 7;
    public BulkSmsDbHelper(Context context){
        super(context,DB_NAME,null,DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS users (contact_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "Name TEXT,Number TEXT)");

        db.execSQL("CREATE TABLE IF NOT EXISTS selectednum (contact_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "contact_number TEXT,contact_name TEXT)");

        db.execSQL("CREATE TABLE IF NOT EXISTS lastjob (contact_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "job_name TEXT,contact_number TEXT,contact_name TEXT,status TEXT)");

        // BulkSmsDao.insertJob writes to this table under the name geoup_data, so the two names
        // must change together.
        db.execSQL("CREATE TABLE IF NOT EXISTS geoup_data (contact_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "job_name TEXT,message_body TEXT,delaytime TEXT,tsms TEXT,ssms TEXT,nssms TEXT,datetime TEXT)");

        db.execSQL("CREATE TABLE IF NOT EXISTS groupname (contact_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "name TEXT,total_num TEXT)");

        db.execSQL("CREATE TABLE IF NOT EXISTS groupdata (contact_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "name TEXT,contact_number TEXT,contact_name TEXT)");

        db.execSQL("CREATE TABLE IF NOT EXISTS templates (contact_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "name TEXT,templatetext TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Because every statement is IF NOT EXISTS, a version bump never alters or drops an
        // existing table.
        onCreate(db);
    }
}
