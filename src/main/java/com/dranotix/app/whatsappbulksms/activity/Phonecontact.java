/*
 * Lists the phone's contacts whose number is longer than ten characters once cleaned, and lets the
 * user pick them either for a named group or for the selectednum table. The intent extra group
 * picks the mode: "true" keeps picks in memory in selectedContacts until the create button writes
 * them through BulkSmsDao, while any other value inserts or deletes each tapped number straight in
 * selectednum. loadContacts builds the list and binds the adapter and its tap listener; each
 * search reloads through loadContacts and then narrows the result in filterContacts. The
 * select-all box runs ContactImportTask, which passes everything currently listed to
 * saveSelectedContacts. Reading contacts needs READ_CONTACTS; without it the list stays empty
 * until the permission handler calls loadContacts.
 */
package com.dranotix.app.whatsappbulksms.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.dranotix.app.whatsappbulksms.R;
import com.dranotix.app.whatsappbulksms.Utils;
import com.dranotix.app.whatsappbulksms.adapter.ContactListAdapter;
import com.dranotix.app.whatsappbulksms.data.BulkSmsDao;
import com.dranotix.app.whatsappbulksms.data.BulkSmsDbHelper;
import com.dranotix.app.whatsappbulksms.model.Contact2;
import com.dranotix.app.whatsappbulksms.model.Message;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;

import java.util.ArrayList;
import java.util.List;

import loading.dialog.lib.LoadingDialog;

/**
 * Acts as the TextWatcher of the search box and as the click listener of the create-group button.
 * The intent must carry group as "true" or "false", and editg too whenever the button is used,
 * since both are compared with equals on the extra's value.
 */
public class Phonecontact extends AppCompatActivity implements TextWatcher, View.OnClickListener {

    String searchText;
    /**
     * The list the adapter shows; loadContacts refills it from the contacts provider and
     * filterContacts replaces it with the matches, so select-all works on whatever was last bound.
     */
    ArrayList<Contact2> contacts;
    ArrayList<Contact2> filteredContacts;
    RecyclerView contactList;
    ContactListAdapter contactAdapter;
    /**
     * Cleaned numbers already added in the current loadContacts pass, used to skip a number that
     * is stored on more than one contact row.
     */
    ArrayList<String> loadedNumbers = new ArrayList<>();
    EditText groupNameInput, searchInput;
    /**
     * Results of the last insertGroupData and insertGroupName calls; onClick opens ManageGroup
     * only when both are true.
     */
    boolean memberSaved, groupCreated;
    private BulkSmsDao groupDao;
    Button createGroupButton;
    private BulkSmsDbHelper dbHelper;
    private SQLiteDatabase database;
    /**
     * Cursor of the latest selectednum lookup made by a tap, closed at the end of that tap's
     * handler.
     */
    Cursor selectionCursor;
    private String statusMessage;
    LinearLayout progressLayout;
    /**
     * Group-mode picks, each a Message with the cleaned number as label and the display name as
     * value; removeFromSelection and onClick rely on label holding the number.
     */
    private List<Message> selectedContacts = new ArrayList<>();
    TextView titleText;
    Toolbar toolbar;
    CheckBox selectAllCheckBox;


    /**
     * Asks for READ_CONTACTS and loads the list once it is granted; on denial nothing happens, so
     * the list stays empty.
     */
    private void requestContactPermission() {
        Permissions.check(this, new String[]{Manifest.permission.READ_CONTACTS}, null, null, new PermissionHandler() {
            @Override
            public void onGranted() {
                loadContacts();
            }

            @Override
            public void onDenied(Context context, ArrayList<String> arrayList) {

            }
        });
    }

    /**
     * Removes the first pick whose label equals the number and reports whether one was found,
     * which lets a tap act as a toggle. It returns right after the removal, so the loop never goes
     * on over the changed list.
     */
    boolean removeFromSelection(String number) {
        for (Message msg : selectedContacts) {
            if (msg.label.equals(number)) {
                selectedContacts.remove(msg);
                return true;
            }
        }
        return false;
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    /**
     * Each search reads the full list again through loadContacts, and the matches then replace
     * contacts, so select-all takes what the search shows. An empty search box brings back the
     * full list through loadContacts.
     */
    public void filterContacts(String text) {
        String[] perms = new String[]{Manifest.permission.READ_CONTACTS};

        if (Utils.hasPermissions(this, perms)) {
            // loadContacts first resets contacts to the full list, so a longer search never
            // filters an already filtered list; typing "an" and then "ann" both filter the full
            // list.
            loadContacts();
            filteredContacts = new ArrayList<>();
            filteredContacts.clear();
            for (Contact2 cn : this.contacts) {

                // Case-insensitive substring match on the display name only; numbers are not
                // searched.
                if (cn.getName().toUpperCase().contains(text.toUpperCase())) {
                    this.filteredContacts.add(cn);
                }
            }
            this.contacts = new ArrayList<>(this.filteredContacts);
            // A new adapter is bound, so the tap listener below has to be set again on it.
            this.contactAdapter = new ContactListAdapter(this, this.contacts);
            this.contactList.setAdapter(this.contactAdapter);

            this.contactAdapter.setClickListener(new ContactListAdapter.ContactClickListener() {
                @Override
                public void onContactClick(View view, Contact2 contact, int position) {
                    ImageView imageView = view.findViewById(R.id.ck_select);



                    // Group mode: a tap toggles the number in selectedContacts and swaps the check
                    // icon; nothing is written to the database until the create button is pressed.
                    if (getIntent().getStringExtra("group").equals("true")) {
                        if (!removeFromSelection(contact.getNumber())) {


                            imageView.setImageResource(R.drawable.icselected);
                            selectedContacts.add(new Message(contact.getNumber(), contact.getName()));
                        } else {
                            imageView.setImageResource(R.drawable.icselect);
                        }

                    } else {

                        try {
                            database = dbHelper.getReadableDatabase();
                            // The number is passed as the LIKE pattern, so without wildcards it
                            // matches the stored contact_number as a whole. A hit means the number
                            // is already selected, so this tap unselects it.
                            String selectionQuery = "SELECT  * FROM selectednum  WHERE contact_number  LIKE ?";
                            selectionCursor = database.rawQuery(selectionQuery, new String[]{contact.getNumber()});
                            if (selectionCursor.getCount() > 0) {

                                imageView.setVisibility(View.GONE);

                                groupDao.open();
                                groupDao.deleteSelectedNum(contact.getNumber());
                                groupDao.close();
                            } else {
                                imageView.setVisibility(View.VISIBLE);
                                imageView.setImageResource(R.drawable.icselected);
                                database = dbHelper.getReadableDatabase();
                                groupDao.open();
                                groupDao.insertSelectedNum(contact.getName(), contact.getNumber());
                                groupDao.close();
                                Snackbar.make(findViewById(android.R.id.content), contact.getNumber() + " Selected ", Snackbar.LENGTH_LONG).show();


                            }
                            selectionCursor.close();
                        } catch (Exception e) {

                            // Any database error is only logged; the icon keeps whatever state was
                            // set before the failing call.
                            Log.d("error", e.toString());

                        }
                    }

                }
            });
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Rebuilds contacts and loadedNumbers from every phone entry, sorted by display name, and
     * binds a fresh adapter. Without permission it asks for it instead.
     */
    public void loadContacts() {

        if (Utils.hasPermissions(this, new String[]{Manifest.permission.READ_CONTACTS})) {
            // Queries every phone data row sorted by display_name; column data1 of these rows
            // holds the number, so a contact with several numbers yields several rows.
            Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, "display_name");
            this.contacts.clear();
            this.loadedNumbers.clear();
            // Keep each number longer than 10 characters only once, without brackets, spaces and dashes
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex("display_name"));
                String number = cursor.getString(cursor.getColumnIndex("data1"));
                // Brackets, spaces and dashes are stripped before both the length test and the
                // duplicate test, e.g. "+1 555-010-2000" becomes "+15550102000" (12 characters,
                // kept), while "(555) 010-2000" becomes "5550102000" (10 characters, dropped).
                if (number.replaceAll("[() -]", "").length() > 10 && !this.loadedNumbers.contains(number.replaceAll("[() -]", ""))) {
                    this.loadedNumbers.add(number.replaceAll("[() -]", ""));
                    this.contacts.add(new Contact2(name, number.replaceAll("[() -]", "")));
                }
            }
            cursor.close();
            // A fresh adapter over the rebuilt list; its tap listener is set right after, with the
            // same two modes as in filterContacts.
            this.contactAdapter = new ContactListAdapter(this, this.contacts);
            this.contactList.setAdapter(this.contactAdapter);

            this.contactAdapter.setClickListener(new ContactListAdapter.ContactClickListener() {
                @Override
                public void onContactClick(View view, Contact2 contact, int position) {
                    ImageView imageView = view.findViewById(R.id.ck_select);

                    // Same group-mode toggle as in filterContacts, with the test the other way
                    // round: a removed pick gets the empty icon, otherwise the number is added.
                    if (getIntent().getStringExtra("group").equals("true")) {
                        if (removeFromSelection(contact.getNumber())) {

                            imageView.setImageResource(R.drawable.icselect);

                        } else {

                            imageView.setImageResource(R.drawable.icselected);
                            selectedContacts.add(new Message(contact.getNumber(), contact.getName()));
                        }

                    } else {

                        try {

                            database = dbHelper.getReadableDatabase();
                            String selectionQuery = "SELECT  * FROM selectednum  WHERE contact_number  LIKE ?";
                            selectionCursor = database.rawQuery(selectionQuery, new String[]{contact.getNumber()});


                            // Found in selectednum: hide the check and delete the row. Not found:
                            // show the check, insert name and number, and confirm with a snackbar.
                            if (selectionCursor.getCount() > 0) {

                                imageView.setVisibility(View.GONE);

                                groupDao.open();
                                groupDao.deleteSelectedNum(contact.getNumber());
                                groupDao.close();
                            } else {
                                imageView.setVisibility(View.VISIBLE);
                                imageView.setImageResource(R.drawable.icselected);
                                database = dbHelper.getReadableDatabase();
                                groupDao.open();
                                groupDao.insertSelectedNum(contact.getName(), contact.getNumber());
                                groupDao.close();
                                Snackbar.make(findViewById(android.R.id.content), contact.getNumber() + " Selected ", Snackbar.LENGTH_LONG).show();

                            }
                            selectionCursor.close();
                        } catch (Exception e) {

                            Log.d("error", e.toString());

                        }

                    }
                }
            });
        } else {

            // Without permission the list is left as it is; the permission grant handler loads it
            // later.
            requestContactPermission();
        }

    }

    @Override
    public void onClick(final View v) {
        // The group name is checked first; an empty selection is reported only once a name has
        // been typed.
        if (groupNameInput.getText().toString().isEmpty()) {
            groupNameInput.setError("Enter group name");
        } else if (selectedContacts.size() > 0) {


            groupDao.open();

            for (int i = 0; i < selectedContacts.size(); i++) {

                // When editing, members are saved under the old name from gname, not the typed
                // one; the renames below then move them along with the existing rows.
                if (getIntent().getStringExtra("editg").equals("true")) {
                    memberSaved = groupDao.insertGroupData(getIntent().getStringExtra("gname"), selectedContacts.get(i).label, selectedContacts.get(i).value);
                    statusMessage = "Group Updated Successfully";


                } else {

                    memberSaved = groupDao.insertGroupData(groupNameInput.getText().toString(), selectedContacts.get(i).label, selectedContacts.get(i).value);
                }
            }
            // New group: store its name with this batch's member count. Existing group: count the
            // rows under the old name, then rename in groupname and in groupdata. The count and
            // both updates look up the old name, so they must run before the rename changes it.
            if (getIntent().getStringExtra("editg").equals("false")) {


                groupCreated = groupDao.insertGroupName(groupNameInput.getText().toString(), String.valueOf(selectedContacts.size()));
                statusMessage = "Group Added Successfully";

            } else {

                database = dbHelper.getReadableDatabase();
                groupDao.open();
                String oldGroupName = String.valueOf(getIntent().getStringExtra("gname"));
                String selectionGroupDataQuery = "SELECT  * FROM groupdata WHERE name = ?";

                Cursor cursor = database.rawQuery(selectionGroupDataQuery, new String[]{oldGroupName});

                // The count is stored as a string, like the size passed to insertGroupName for a
                // new group.
                database.execSQL("UPDATE groupname SET total_num = ? WHERE name = ?", new Object[]{String.valueOf(cursor.getCount()), oldGroupName});
                cursor.close();
                database.execSQL("UPDATE groupname SET name = ? WHERE name = ?", new Object[]{groupNameInput.getText().toString(), oldGroupName});
                database.execSQL("UPDATE groupdata SET name = ? WHERE name = ?", new Object[]{groupNameInput.getText().toString(), oldGroupName});
                Snackbar.make(findViewById(android.R.id.content), statusMessage, Snackbar.LENGTH_LONG).show();

                Intent gAdd = new Intent(this, ManageGroup.class);
                startActivity(gAdd);


            }
            groupDao.close();
            // The picks are cleared whether or not the inserts succeeded.
            selectedContacts.clear();
            // The message and the move to ManageGroup need both flags to be true.
            if (memberSaved && groupCreated) {

                Snackbar.make(findViewById(android.R.id.content), statusMessage, Snackbar.LENGTH_LONG).show();

                Intent gAdd = new Intent(this, ManageGroup.class);
                startActivity(gAdd);
            }
        } else {

            Snackbar.make(findViewById(android.R.id.content), "Selection Empty!, Please select at least one number", Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inboxcontact);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        titleText = (TextView) toolbar.findViewById(R.id.toolbar_title);


        setSupportActionBar(toolbar); //setting the toolbar
        getSupportActionBar().setTitle("Phone Contacts");
        titleText.setText(toolbar.getTitle());
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        selectedContacts.clear();
        // The DAO and helper are created before loadContacts because the tap listeners it installs
        // use them.
        this.groupDao = new BulkSmsDao(this);
        this.dbHelper = new BulkSmsDbHelper(this);


        this.searchInput = (EditText) findViewById(R.id.et_searchcontact);

        this.createGroupButton = (Button) findViewById(R.id.btn_create_group);
        this.createGroupButton.setOnClickListener(this);
        selectAllCheckBox = findViewById(R.id.allcontact);

        this.groupNameInput = (EditText) findViewById(R.id.group_name);

        this.contactList = (RecyclerView) findViewById(R.id.RecyclerViewList2);
        this.contactList.setHasFixedSize(true);
        this.contactList.setLayoutManager(new LinearLayoutManager(this));
        // contacts must exist before loadContacts, which clears it rather than creating it.
        this.contacts = new ArrayList();
        loadContacts();
        // The overlay is shown for a fixed second and is not tied to loading, which already ran
        // synchronously in loadContacts above.
        progressLayout = findViewById(R.id.progressBar);
        progressLayout.setVisibility(View.VISIBLE);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // Hide the progress indicator after one second
                progressLayout.setVisibility(View.GONE);


            }
        }, 1000);

        // The group card, select-all and search listener need no permission, so they are set up
        // before it is granted too.
        if (!Utils.hasPermissions(this, new String[]{Manifest.permission.READ_CONTACTS})) {
            requestContactPermission();
        }


            // Group mode shows the group card. Edit mode also relabels the button and fills in the
            // current name from gname, which onClick later treats as the old name.
            if (getIntent().getStringExtra("group").equals("true")) {

                CardView layGroup = (CardView) findViewById(R.id.layput_group);
                layGroup.setVisibility(View.VISIBLE);

                if (getIntent().getStringExtra("editg").equals("true")) {

                    Button btnCreateGroup = (Button) findViewById(R.id.btn_create_group);
                    btnCreateGroup.setText("Update Group");

                    groupNameInput.setText(getIntent().getStringExtra("gname"));

                }

            }


            // Checking starts the import; unchecking drops the picks it made.
            selectAllCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean isChecked = ((CheckBox) view).isChecked();


                    if (isChecked) {

                        // A new task is made on each check, since an AsyncTask instance can be
                        // executed only once.
                        new ContactImportTask().execute();

                    } else {
                        // Unchecking clears only the in-memory group picks; rows already written
                        // to selectednum stay.
                        selectedContacts.clear();
                    }

                }
            });


            this.searchInput.addTextChangedListener(this);
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        // Reads the whole box rather than the changed range; an empty box reloads the full list,
        // and any other text filters a fresh load.
        String searchBox = this.searchInput.getText().toString();

        if (searchBox.isEmpty()) {

            this.loadContacts();

        } else {

            searchText = searchBox;
            this.filterContacts(searchText);
        }
    }


    /**
     * Selects every contact now in contacts. In group mode it replaces the picks, kept for the
     * group button. Otherwise it inserts each number not yet in selectednum, then shows the SMS
     * tab and finishes. On an exception it only logs, and the activity stays open.
     */
    public void saveSelectedContacts() {
        selectedContacts.clear();
        try {

            for (Contact2 contact : contacts) {

                if (getIntent().getStringExtra("group").equals("true")) {
                    if (!selectedContacts.contains(contact.getNumber())) {

                        selectedContacts.add(new Message(contact.getNumber(), contact.getName()));
                    }
                } else {

                    // Each number is looked up on its own before inserting, so numbers already in
                    // selectednum are not added twice.
                    database = dbHelper.getReadableDatabase();
                    String selectionQuery = "SELECT  * FROM selectednum  WHERE contact_number  LIKE ?";
                    Cursor found = database.rawQuery(selectionQuery, new String[]{contact.getNumber()});
                    if (found.getCount() <= 0) {

                        groupDao.open();
                        groupDao.insertSelectedNum(contact.getName(), contact.getNumber());
                        groupDao.close();


                    }
                    found.close();
                }

            }
            if (!getIntent().getStringExtra("group").equals("true")) {
                MainActivity.showSmsTab();
                finish();
            }
        } catch (Exception e) {

            Log.d("error", e.toString());

        }

    }


    /**
     * Wraps saveSelectedContacts, which runs in doInBackground, in a loading dialog: the dialog is
     * built in the constructor, shown in onPreExecute and dismissed in onPostExecute, so it stays
     * up for the whole save.
     */
    private class ContactImportTask extends AsyncTask<String, Void, String> {
        LoadingDialog progressDialog;

        ContactImportTask() {
            this.progressDialog = Utils.showProgressDialog(Phonecontact.this, "Data Retrieving,  Please wait....");
        }

        @Override
        protected String doInBackground(String... params) {

            saveSelectedContacts();
            // The result string is not read; onPostExecute only dismisses the dialog.
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {

            progressDialog.dismiss();

        }

        @Override
        protected void onPreExecute() {

            progressDialog.show();

        }
    }


}
