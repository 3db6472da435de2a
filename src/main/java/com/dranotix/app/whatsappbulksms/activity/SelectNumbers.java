/*
 * Lets the user pick contact numbers from the imported users table, either to build or edit a
 * group or to mark numbers in the selectednum table. loadContacts fills contactRows, the list
 * behind the SimpleAdapter, using a prefix LIKE filter on the column chosen in the spinner. The
 * search field and the spinner refill that list, and the sort button reverses it in place. The
 * intent extra group decides where taps go: in group mode into the in-memory selectedMembers list
 * that add_group saves, otherwise straight into selectednum. Checking select all runs
 * SelectAllTask, which calls selectRange off the main thread.
 */
package com.dranotix.app.whatsappbulksms.activity;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.google.android.material.snackbar.Snackbar;
import com.dranotix.app.whatsappbulksms.R;
import com.dranotix.app.whatsappbulksms.Utils;
import com.dranotix.app.whatsappbulksms.data.BulkSmsDao;
import com.dranotix.app.whatsappbulksms.data.BulkSmsDbHelper;
import com.dranotix.app.whatsappbulksms.model.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SelectNumbers extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, TextWatcher, AdapterView.OnItemClickListener {
    Button sortButton;
    EditText searchField, rangeStartField, rangeEndField, groupNameField;
    /**
     * Opened and closed around each write rather than held open for the screen's lifetime.
     */
    BulkSmsDao contactDao;
    CheckBox selectAllBox;
    /**
     * Reassigned from dbHelper by loadContacts, the tap handler and selectRange. The edit path of
     * add_group uses whatever value it last received.
     */
    private SQLiteDatabase database;
    Cursor cursor;
    /**
     * Each insertGroupData call in add_group's loop overwrites this, so it holds only the result
     * for the final member.
     */
    boolean memberSaved;
    boolean groupSaved;
    ListView contactList;
    SimpleAdapter listAdapter;
    TextView toolbarTitle;
    Toolbar toolbar;
    /**
     * Shown in the toolbar. Taps change it and unchecking select all resets it; selectRange leaves
     * it unchanged.
     */
    int selectedCount = 0;
    TextView counterText;
    /**
     * These persist across select-all runs, so clearing a field reuses the bound entered before.
     */
    int rangeStart = 0, rangeEnd = 0;

    /**
     * Each map holds a name, a number and the 1-based position from the query. It is the adapter's
     * backing list, so in-place changes appear after invalidateViews. loadContacts appends to it,
     * and that is why callers clear it first.
     */
    List<HashMap<String, String>> contactRows = new ArrayList<>();

    private BulkSmsDbHelper dbHelper;
    /**
     * sortColumn is the column the LIKE filter runs on. The pattern "%" matches every row, and
     * typing "Jo" turns it into "Jo%".
     */
    String sortColumn = "Name", searchPattern = "%";
    String[] sortColumns = new String[]{"Name", "Number"};
    boolean ascending = true;
    /**
     * The group-mode selection. Each Message is built from the number, then the name, and lookups
     * compare label against the number.
     */
    private List<Message> selectedMembers = new ArrayList<>();
    /**
     * Only cleared here, in add_group.
     */
    ArrayList<String> selectedNumbers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_numbers);
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        counterText = toolbar.findViewById(R.id.tx_counter);
        setSupportActionBar(toolbar);

        // The screen title comes from the titel extra.
        getSupportActionBar().setTitle(getIntent().getStringExtra("titel"));
        toolbarTitle.setText(toolbar.getTitle());
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        groupNameField = findViewById(R.id.group_name);
        selectAllBox = findViewById(R.id.selectall_ck);
        sortButton = (Button) findViewById(R.id.btn_sort);
        contactDao = new BulkSmsDao(this);
        dbHelper = new BulkSmsDbHelper(this);
        contactList = findViewById(R.id.lv_data);

        searchField = (EditText) findViewById(R.id.et_search);
        rangeStartField = (EditText) findViewById(R.id.et_srange);
        rangeEndField = (EditText) findViewById(R.id.et_erange);
        Spinner spinner = (Spinner) findViewById(R.id.sp);
        spinner.setOnItemSelectedListener(this);

        searchField.addTextChangedListener(this);
        ArrayAdapter<String> columnAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, sortColumns);
        columnAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(columnAdapter);

        // The group extra, and in group mode the editg extra, must be present, since equals is
        // called on them directly. Group mode reveals the card that holds the group name and the
        // create button.
        if (getIntent().getStringExtra("group").equals("true")) {
            CardView groupCard = findViewById(R.id.layput_group);
            groupCard.setVisibility(View.VISIBLE);
            // Editing relabels the button and pre-fills the current name, which add_group later
            // treats as the old name to rename from.
            if (getIntent().getStringExtra("editg").equals("true")) {
                Button createGroupButton = findViewById(R.id.btn_create_group);
                createGroupButton.setText("Update Group");
                groupNameField.setText(getIntent().getStringExtra("gname"));

            }
        }
        sortButton.setOnClickListener(this);
        selectAllBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox checkBox = (CheckBox) v;
                // Checking starts the range selection in the background.
                if (checkBox.isChecked()) {
                    new SelectAllTask().execute();


                } else {
                    // Unchecking deletes every row of selectednum, not just those under the
                    // current filter, then resets the in-memory selection and the counter and
                    // reloads the list.
                    database = dbHelper.getReadableDatabase();
                    contactDao.open();
                    database.execSQL("Delete from selectednum");
                    contactDao.close();
                    selectedMembers.clear();
                    selectedCount = 0;
                    counterText.setText(String.valueOf(selectedCount));
                    try {
                        contactRows.clear();
                        loadContacts(sortColumn, searchPattern);
                    } catch (Exception e) {

                    }
                }
            }
        });
    }

    /**
     * Appends matching users rows to contactRows and rebinds a new SimpleAdapter. column is placed
     * into the SQL text, and the only callers pass a value from sortColumns. The pattern is bound
     * as a parameter.
     */
    public void loadContacts(String column, String pattern) {
        try {
            database = dbHelper.getReadableDatabase();

            // Columns 1 and 2 of each result row are read below as the name and the number.
            cursor = database.rawQuery("SELECT  * FROM users  WHERE " + column + "  LIKE ?", new String[]{String.valueOf(pattern)});
            String[] from = {"listview_name", "listview_mob", "listview_position", "btnimg"};
            int[] to = {R.id.name, R.id.num, R.id.lvposition, R.id.ck_select};

            if (cursor.getCount() > 0) {
                // Moving by an offset of 0 leaves the cursor before the first row, so the first
                // moveToNext lands on row one.
                cursor.move(0);
                while (cursor.moveToNext()) {
                    String name = cursor.getString(1);
                    String number = cursor.getString(2);

                    // The position is 1-based within this filtered result, not a table id. With
                    // the filter "Jo%", the first match is labelled 1.
                    String position = String.valueOf(cursor.getPosition() + 1);

                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("listview_name", name);
                    map.put("listview_mob", number);
                    map.put("listview_position", position);
                    contactRows.add(map);
                }
            }
            cursor.close();


            // A new adapter and listener are set on every load. Multiple choice mode and the text
            // filter are set again each time.
            listAdapter = new SimpleAdapter(this, contactRows, R.layout.custmlv, from, to);
            contactList.setAdapter(listAdapter);
            contactList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            contactList.setTextFilterEnabled(true);
            contactList.setOnItemClickListener(this);


        } catch (Exception e) {
            // Any failure, such as a missing users table, is logged here and the user is asked to
            // import data. The adapter set before the failure stays on the list.
            Log.e("users import error", e.toString());
            Snackbar.make(findViewById(android.R.id.content), "Data Not found, Please import data", Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the sort button registers this listener, so any click here toggles the order.
        toggleSortOrder();
    }

    /**
     * Saves selectedMembers under the typed group name. The name must be non-empty and at least
     * one member selected, otherwise an error is shown.
     */
    public void add_group(View view) {
        String msg = "";

        if (groupNameField.getText().toString().isEmpty()) {
            groupNameField.setError("Enter group name");
        } else if (selectedMembers.size() > 0) {

            contactDao.open();
            for (int i = 0; i < selectedMembers.size(); i++) {
                // In edit mode the members go in under the old name from gname. The rename further
                // down then moves them to the typed name together with the existing rows.
                if (getIntent().getStringExtra("editg").equals("true")) {
                    memberSaved = contactDao.insertGroupData(getIntent().getStringExtra("gname"),
                           selectedMembers.get(i).label,
                            selectedMembers.get(i).value);
                    msg = ("Group Updated Successfully");
                } else {
                    memberSaved = contactDao.insertGroupData(groupNameField.getText().toString(),
                           selectedMembers.get(i).label,
                            selectedMembers.get(i).value);

                }
            }
            // For a new group, the group row stores the member count as text.
            if (getIntent().getStringExtra("editg").equals("false")) {
                groupSaved = contactDao.insertGroupName(groupNameField.getText().toString(), String.valueOf(selectedMembers.size()));
                msg = ("Group Added Successfully");
            } else {
                // The edit path uses the database field from an earlier load. The count covers the
                // rows already stored plus those just inserted under oldName. Both the count and
                // the total update must run before the renames, because after those nothing
                // matches oldName.
                String oldName = String.valueOf(getIntent().getStringExtra("gname"));
                Cursor countCursor = database.rawQuery("SELECT  * FROM groupdata WHERE name = ?", new String[]{oldName});
                database.execSQL("UPDATE groupname SET total_num = ? WHERE name = ?", new Object[]{String.valueOf(countCursor.getCount()), oldName});
                countCursor.close();
                database.execSQL("UPDATE groupname SET name = ? WHERE name = ?", new Object[]{groupNameField.getText().toString(), oldName});
                // groupdata is renamed after groupname. Both use oldName as the key, so the typed
                // name replaces it in both tables.
                database.execSQL("UPDATE groupdata SET name = ? WHERE name = ?", new Object[]{groupNameField.getText().toString(), oldName});
                Snackbar.make(findViewById(android.R.id.content), msg, Snackbar.LENGTH_LONG).show();
                startActivity(new Intent(SelectNumbers.this, ManageGroup.class));
            }
            contactDao.close();

            // Both lists are emptied whether or not the inserts succeeded.
            selectedMembers.clear();
            selectedNumbers.clear();
            // Success is shown and ManageGroup opened only when the last member insert and the
            // group row both report true. The edit branch above navigates by itself.
            if (memberSaved && groupSaved) {
                Snackbar.make(findViewById(android.R.id.content), msg, Snackbar.LENGTH_LONG).show();

                startActivity(new Intent(SelectNumbers.this, ManageGroup.class));

            }
        } else {
            Snackbar.make(findViewById(android.R.id.content), "Selection Empty!, Please select at least one number", Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Both branches reverse the same list, so two presses return the original order. The flag only
     * records which way the list currently runs.
     */
    public void toggleSortOrder() {
        try {

            if (ascending) {

                ascending = false;
                // With 10 rows, a reversal puts the row labelled 10 at index 0. The labels travel
                // with their rows, but selectRange counts indexes from the top, so a range of 1 to
                // 3 then takes the rows labelled 10, 9 and 8.
                Collections.reverse(contactRows);

                contactList.invalidateViews();
            } else {

                ascending = true;
                Collections.reverse(contactRows);
                contactList.invalidateViews();

            }
        } catch (Exception e) {
            Snackbar.make(findViewById(android.R.id.content), "Error : " + e.getMessage(), Snackbar.LENGTH_LONG).show();
        }

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes contactRows directly, so it matches the row as currently ordered.
        String name = contactRows.get(position).get("listview_name");
        String number = contactRows.get(position).get("listview_mob");

        ImageView btnimg = (ImageView) view.findViewById(R.id.ck_select);
        // Group mode toggles the number in memory only, and the icon and counter follow the
        // toggle.
        if (getIntent().getStringExtra("group").equals("true")) {
            if (removeSelectedMember(number)) {
                btnimg.setImageResource(R.drawable.icselect);
                selectedCount--;
                counterText.setText(String.valueOf(selectedCount));
            } else {
                btnimg.setImageResource(R.drawable.icselected);
                selectedMembers.add(new Message(number, name));
                selectedCount++;
                counterText.setText(String.valueOf(selectedCount));
            }
        } else {
            // The icon is set to selected first and switched back below if the number turns out to
            // be already stored.
            btnimg.setImageResource(R.drawable.icselected);
            try {

                database = dbHelper.getReadableDatabase();
                // The number is used as the LIKE pattern, so a number without % or _ matches only
                // itself.
                cursor = database.rawQuery("SELECT  * FROM selectednum  WHERE contact_number  LIKE ?", new String[]{String.valueOf(number)});
                // A second tap on an already selected number unselects it
                if (cursor.getCount() > 0) {

                    btnimg.setImageResource(R.drawable.icselect);
                    contactDao.open();
                    contactDao.deleteSelectedNum(number);
                    contactDao.close();
                    selectedCount--;
                    counterText.setText(String.valueOf(selectedCount));
                } else {
                    database = dbHelper.getReadableDatabase();
                    contactDao.open();
                    // Inserting here changes the table at once, with no later save step.
                    contactDao.insertSelectedNum(name, number);
                    contactDao.close();
                    Snackbar.make(findViewById(android.R.id.content), number + " Selected ", Snackbar.LENGTH_LONG).show();
                    selectedCount++;
                    counterText.setText(String.valueOf(selectedCount));
                }
                cursor.close();
            } catch (Exception e) {
                Log.d("error", e.toString());
            }
        }
    }

    /**
     * Removes the first member whose label equals the number and reports whether one was found.
     * Returning right after the removal means the iterator is never advanced over the changed
     * list.
     */
    boolean removeSelectedMember(String number) {
        for (Iterator<Message> iterator = selectedMembers.iterator(); iterator.hasNext(); ) {
            Message m = iterator.next();
            if (m.label.equals(number)) {
                selectedMembers.remove(m);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The spinner position maps into sortColumns: 0 filters on Name, 1 on Number. onCreate
        // never calls loadContacts, so the list is first filled here or by a search.
        sortColumn = sortColumns[position];
        try {

            contactRows.clear();
            loadContacts(sortColumn, searchPattern);
        } catch (Exception e) {
            Snackbar.make(findViewById(android.R.id.content), "Error : " + e.getMessage(), Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The field's text gets a trailing %, which makes a prefix match. An empty field gives
        // "%", which lists every row.
        searchPattern = searchField.getText().toString() + "%";
        contactRows.clear();
        try {

            contactRows.clear();
            loadContacts(sortColumn, searchPattern);
        } catch (Exception e) {
            Snackbar.make(findViewById(android.R.id.content), "Please import data with correct column name", Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Runs on the SelectAllTask background thread. Start and end are the 1-based positions shown
     * in the list, both included: with 10 rows, start 3 and end 5 select the rows shown as 3, 4
     * and 5. An empty field keeps its previous value, zero means no bound, and the end is capped
     * at the row count. Non-numeric input makes parseInt throw before the try block.
     */
    public void selectRange() {
        int start = 0, end = contactRows.size();

        if (!rangeStartField.getText().toString().isEmpty()) {
            rangeStart = Integer.parseInt(rangeStartField.getText().toString());
        }
        if (!rangeEndField.getText().toString().isEmpty()) {
            rangeEnd = Integer.parseInt(rangeEndField.getText().toString());
        }
        if (rangeStart > 0)
            start = rangeStart - 1;
        if (rangeEnd > 0)
            if (rangeEnd > contactRows.size())
                end = contactRows.size();
            else
                end = rangeEnd;


        // The first failing row stops the selection
        try {
            // end is exclusive. With start 2 and end 5, the loop visits indexes 2, 3 and 4.
            for (int i = start; i < end; i++) {
                if (getIntent().getStringExtra("group").equals("true")) {
                    String number = contactRows.get(i).get("listview_mob");
                    boolean alreadySelected = false;
                    // Group mode skips numbers already in selectedMembers, so running select all
                    // twice adds no duplicates.
                    for (Message member : selectedMembers) {
                        if (number != null && number.equals(member.label)) {
                            alreadySelected = true;
                            break;
                        }
                    }
                    if (!alreadySelected) {
                        selectedMembers.add(new Message(number, contactRows.get(i).get("listview_name")));
                    }
                } else {
                    // Only the non-group path refreshes the database reference. The group path
                    // reuses the last one.
                    database = dbHelper.getReadableDatabase();
                }
                Cursor found = database.rawQuery("SELECT  * FROM selectednum  WHERE contact_number  LIKE ?",
                        new String[]{String.valueOf(contactRows.get(i).get("listview_mob"))});
                // A row is inserted only when no stored row matches, so both modes also fill
                // selectednum without duplicates.
                if (found.getCount() <= 0) {
                    contactDao.open();
                    contactDao.insertSelectedNum(contactRows.get(i).get("listview_name"), contactRows.get(i).get("listview_mob"));
                    contactDao.close();
                }
                found.close();
            }

        } catch (Exception e) {
            Log.e("==select all error==", e.toString());
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        super.onBackPressed();
        return true;
    }

    private class SelectAllTask extends AsyncTask<String, Void, String> {
        /**
         * Built when the task is constructed, which happens in the checkbox click. It is shown
         * before the work and dismissed after it.
         */
        loading.dialog.lib.LoadingDialog dialog = Utils.showProgressDialog(SelectNumbers.this, "Data Retrieving,  Please wait....");

        @Override
        protected String doInBackground(String... params) {
            // selectRange runs on the background thread, and the result string is not used.
            selectRange();
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            dialog.dismiss();
            // Outside group mode the selection already lives in selectednum, so the task calls
            // MainActivity.showSmsTab and closes this screen. Group mode stays open for add_group.
            if (!getIntent().getStringExtra("group").equals("true")) {
                MainActivity.showSmsTab();
                finish();
            }
        }

        @Override
        protected void onPreExecute() {
            dialog.show();
        }
    }


}
