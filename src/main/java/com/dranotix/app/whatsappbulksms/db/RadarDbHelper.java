/*
 * Stores saved chat contacts and dialled numbers in its own SQLite file, radardb.sqlite, at schema
 * version 4. Each write method gets the database, runs one insert or delete and closes it. The two
 * readers instead go through openDatabase, which closes any handle still open and reopens for
 * writing into the shared field, then call closeDatabase once the cursor is drained. Each reader
 * returns a whole table as a list in cursor order.
 */
package com.dranotix.app.whatsappbulksms.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dranotix.app.whatsappbulksms.model.Contact2;
import com.dranotix.app.whatsappbulksms.model.SavedCall;
import com.dranotix.app.whatsappbulksms.model.SavedChat;

import java.util.ArrayList;
import java.util.List;

public class RadarDbHelper extends SQLiteOpenHelper {
    /**
     * Set only by openDatabase; read by the two list methods and by closeDatabase.
     */
    SQLiteDatabase database;

    public RadarDbHelper(Context context){
        super(context,"radardb.sqlite",null,4);
    }

    public void closeDatabase() {
        if (database != null)
            database.close();
    }

    public void deleteContact(int id) {
        // getReadableDatabase normally returns a writable database, so the delete works. The id is
        // bound as text, and SQLite converts it when comparing with the INTEGER key.
        SQLiteDatabase db = this.getReadableDatabase();
        db.delete("contacts","id = ?",new String[] {String.valueOf(id)});
        db.close();
    }

    public boolean insertContact(Contact2 contact) {
        SQLiteDatabase db = this.getReadableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put("contact_name",contact.getName());
        contentValues.put("number",contact.getNumber());

        // number is NOT NULL, so a Contact2 without a number fails and this returns false. A null
        // name is stored as NULL, because the Unknown default applies only when the column is left
        // out.
        long res = db.insert("contacts",null,contentValues);
        db.close();
        return res != -1;
    }

    public boolean insertNumber(String number, String _date, String status, String remarks) {
        SQLiteDatabase db = this.getReadableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put("number",number);
        contentValues.put("_date",_date);
        contentValues.put("status",status);
        contentValues.put("remarks",remarks);

        long res = db.insert("numbers_table",null,contentValues);
        db.close();
        return res != -1;
    }

    public List<SavedChat> getContacts(){

        List<SavedChat> list = new ArrayList();
        openDatabase();
        Cursor res = database.rawQuery("SELECT * FROM contacts", null);

        // On an empty table isAfterLast is already true, so the loop body never runs and an empty
        // list comes back.
        res.moveToFirst() ;

        while(!res.isAfterLast()) {
            // Columns 0 to 2 are id, contact_name and number; favorite is not read.
            list.add(new SavedChat(res.getInt(0), res.getString(1), res.getString(2)));
            res.moveToNext();
        }

        res.close();
        closeDatabase();
        return list;
    }

    public void deleteNumber(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        db.delete("numbers_table","id = ?",new String[] {String.valueOf(id)});
        db.close();
    }

    public ArrayList<SavedCall> getNumbers(){
        ArrayList<SavedCall> list = new ArrayList();
        openDatabase();
        Cursor res = database.rawQuery("SELECT * FROM numbers_table ",null);

        res.moveToFirst();
        list.clear();
        // getCount guards the empty table, where the do-while would otherwise read a row that
        // isn't there.
        if (res.getCount() > 0 && res.moveToFirst()) {
            do {
                // Column order is id, number, _date, status, remarks, as numbers_table defines it.
                list.add(new SavedCall(res.getInt(0), res.getString(1), res.getString(2), res.getString(3), res.getString(4)));
            } while (res.moveToNext());
        }
        res.close();
        closeDatabase();
        return list;
    }

    public void openDatabase() {
        // Any database the helper still holds is closed before a fresh writable one is stored in
        // the field.
        this.close();
        database = this.getWritableDatabase();
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS contacts (id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE," +
                "contact_name STRING DEFAULT Unknown,number TEXT NOT NULL," +
                "favorite BOOLEAN DEFAULT false)");

        db.execSQL("CREATE TABLE IF NOT EXISTS my_stories (id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE," +
                "img TEXT," +
                "posting_date TEXT," +
                "_date TEXT)");

        db.execSQL("CREATE TABLE IF NOT EXISTS my_business_stories (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "img TEXT," +
                "posting_date TEXT," +
                "_date TEXT)");

        db.execSQL("CREATE TABLE IF NOT EXISTS numbers_table (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "number TEXT," +
                "_date TEXT," +
                "status TEXT," +
                "remarks TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Reruns the IF NOT EXISTS creates, so a version bump adds missing tables but leaves
        // existing tables' columns and rows unchanged.
        onCreate(db);
    }
}
