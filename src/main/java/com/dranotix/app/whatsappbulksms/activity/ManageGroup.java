/*
 * Manages contact groups kept in the groupname and groupdata tables. The groups are read into a
 * ListView; tapping one offers edit or delete, and long-pressing copies its members into
 * selectednum and returns to the SMS tab. Editing swaps the list for a RecyclerView of members
 * that supports multi-select deletion and renaming. New groups and extra members come from the
 * users table through ImportGroupTask, from SelectNumbers or Phonecontact, or from typed numbers.
 * The database field is opened by loadGroups during onCreate, and several later handlers query it
 * without reopening; most changes end by starting a fresh ManageGroup so the list is rebuilt from
 * the tables.
 */
package com.dranotix.app.whatsappbulksms.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.dranotix.app.whatsappbulksms.R;
import androidx.recyclerview.widget.DividerItemDecoration;
import com.dranotix.app.whatsappbulksms.Utils;
import com.dranotix.app.whatsappbulksms.adapter.GroupDetailsAdapter;
import com.dranotix.app.whatsappbulksms.data.BulkSmsDao;
import com.dranotix.app.whatsappbulksms.data.BulkSmsDbHelper;
import com.dranotix.app.whatsappbulksms.model.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the group list's click and long-click listener, registered in loadGroups, and as the
 * delete button's click listener, registered in selectForDelete.
 */
public class ManageGroup extends androidx.appcompat.app.AppCompatActivity implements AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener, View.OnClickListener {


    private RecyclerView groupRecycler;
    private GroupDetailsAdapter groupAdapter;
    /**
     * Group that ImportGroupTask fills; it must be set before the task is executed, because both
     * doInBackground and onPostExecute read it.
     */
    String newGroupName;
    /**
     * Row count of groupname from the last loadGroups; onCreate shows the empty layout when it is
     * zero or below, which also happens if loadGroups failed before assigning it.
     */
    int groupCount;
    private BulkSmsDbHelper dbHelper;
    /**
     * Shared handle reassigned by most methods; setUpdategroup, onPostExecute and some dialog
     * handlers use it without reopening it first.
     */
    private SQLiteDatabase database;
    Toolbar toolbar;
    ListView groupListView;
    FloatingActionButton fabAdd;
    SimpleAdapter groupListAdapter;
    Cursor cursor;
    CardView editGroupCard;
    BulkSmsDao groupStore;
    ImageView deleteButton;
    EditText groupNameInput;
    /**
     * Name of the group open in edit mode, set by showGroupMembers and used as the old name for
     * member deletes, imports and renames.
     */
    String groupName;
    TextView toolbarTitle;
    /**
     * Backing rows of the SimpleAdapter, each keyed by listview_name, listview_date and
     * listview_position; ListView positions index straight into this list.
     */
    List<HashMap<String, String>> groupItems= new ArrayList<>();

    public ManageGroup() {
        new Utils();
    }


    /**
     * Switches the screen from the group list to the member list of grName and records grName in
     * groupName for the later delete, import and rename steps.
     */
    private void showGroupMembers(String grName) {

        groupName = grName;
        groupListView.setVisibility(View.GONE);
        groupRecycler = findViewById(R.id.recyclerView);
        groupRecycler.setVisibility(View.VISIBLE);
        groupRecycler.setLayoutManager(new LinearLayoutManager(this));
        groupRecycler.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        groupRecycler.setHasFixedSize(true);

        // Rows are read from groupdata synchronously on the calling thread before the adapter is
        // built.
        List<Message> messageList = loadGroupMembers(this, grName);

        groupAdapter = new GroupDetailsAdapter(ManageGroup.this, messageList);

        groupRecycler.setAdapter(groupAdapter);

        // A tap toggles the item's selection; a long press toggles only while something is already
        // selected and otherwise shows a hint.
        groupAdapter.setListener(new GroupDetailsAdapter.GroupItemListener() {
            @Override
            public void onItemClick(View v, Message message, int pos) {
                selectForDelete(pos);
            }

            @Override
            public void onItemLongClick(View v, Message message, int pos) {

                if (groupAdapter.getSelectedCount() > 0) {
                    selectForDelete(pos);

                } else {
                    groupAdapter.getItem(pos);
                    Toast.makeText(ManageGroup.this, "Long press item to delete", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Shows the delete button and toggles pos; unselectItem then hides the button again if the
     * toggle left nothing selected.
     */
    private void selectForDelete(int pos) {

        deleteButton.setVisibility(View.VISIBLE);
        unselectItem(pos);

        // Registers this activity, so onClick runs deleteSelectedMembers when the button is
        // pressed.
        deleteButton.setOnClickListener(this);
    }


    /**
     * Example: with only position 2 selected, toggling 2 drops the count to 0 and the delete
     * button disappears.
     */
    private void unselectItem(int position) {

        groupAdapter.toggleSelection(position);
        if (groupAdapter.getSelectedCount() == 0) {
            deleteButton.setVisibility(View.GONE);
        }
    }

    /**
     * Removes each selected member from the adapter and from groupdata, stores the group's new row
     * count in groupname.total_num, and then restarts the activity.
     */
    private void deleteSelectedMembers() {

        List<Integer> deleteArray = groupAdapter.getSelectedPositions();

        // Walking from the last entry backwards means that, for positions in ascending order,
        // removing a later item leaves the earlier positions unchanged; for example, with [1, 3]
        // it removes 3 and then 1.
        for (int i = deleteArray.size()-1; i >=0; i--) {

            // The label is read before removeItem, because after the removal the position points
            // at a different item; the delete matches it against contact_number.
            String number = groupAdapter.getItem(deleteArray.get(i)).getLabel();
            groupAdapter.removeItem(deleteArray.get(i));
            database = dbHelper.getReadableDatabase();
            database.delete("groupdata", "name = ? AND contact_number = ?", new String[]{String.valueOf(groupName), number});
        }

        // Example: a group of 5 rows with 2 deleted counts 3 here, and 3 is written to total_num.
        String countQuery = "SELECT  * FROM groupdata WHERE name = ?";
        Cursor cursor = database.rawQuery(countQuery, new String[]{String.valueOf(groupName)});

        database.execSQL("UPDATE groupname SET total_num = ? WHERE name = ?",
                new Object[]{String.valueOf(cursor.getCount()), String.valueOf(groupName)});
        cursor.close();
        groupAdapter.notifyDataSetChanged();
        // Starting a new ManageGroup rebuilds the group list so its counts match the update.
        Intent intent = new Intent(this, ManageGroup.class);
        this.startActivity(intent);
    }

    /**
     * Returns one Message per groupdata row of groupName, built from the row's third and fourth
     * columns; an empty group yields an empty list.
     */
    public List<Message> loadGroupMembers(Context context, String groupName) {

        List<Message> groupNumbers = new ArrayList<>();

        // Assigns the shared cursor field, which is not closed here.
        database = dbHelper.getReadableDatabase();
        cursor = database.rawQuery("SELECT  * FROM groupdata WHERE name = ?", new String[]{String.valueOf(groupName)});

        if (cursor.getCount() > 0) {

            while (cursor.moveToNext()) {

                String numbers = cursor.getString(3);
                String id = cursor.getString(2);

                groupNumbers.add(new Message(id, numbers));
            }
        }
        return groupNumbers;
    }


    /**
     * Copies every row of the users table (Number, Name) into groupdata under groupName; it runs
     * on ImportGroupTask's background thread.
     */
    public void importSheetNumbers(String groupName) {
        try {
            database=dbHelper.getReadableDatabase();
            String selectQuery = "SELECT Number, Name FROM users";
            Cursor cursor = database.rawQuery(selectQuery, null);
            if (cursor.getCount() > 0) {
                // move(0) leaves the cursor before the first row, so the first moveToNext lands on
                // row 0 and no row is skipped.
                cursor.move(0);
                while (cursor.moveToNext()) {

                    String number = cursor.getString(0);
                    String name = cursor.getString(1);

                    // The DAO is opened and closed around each single insert.
                    groupStore.open();
                    groupStore.insertGroupData(groupName,number,name);
                    //close
                    groupStore.close();
                }
            }
            cursor.close();
        } catch (Exception e) {
        }
    }

    /**
     * Offers sources of extra members for the group being edited; every choice targets groupName,
     * and Cancel (index 3) matches no branch and only closes the dialog.
     */
    public void add_more_number_group(View v)
    {
        final CharSequence[] operations ={"All # from Imported Excel File", "Excel File", "Phone Contacts", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Numbers From").setItems(operations, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int index) {
                // Imports the users table into the current group; newGroupName is pointed at
                // groupName because ImportGroupTask reads that field.
                if(index == 0)
                {
                    newGroupName = groupName;
                    groupStore.open();
                    String countQuery = "SELECT  * FROM groupdata WHERE name = ?";

                    // Uses the shared database opened earlier, not the DAO opened just above.
                    Cursor countCursor = database.rawQuery(countQuery, new String[]{String.valueOf(groupName)});
                    int count = countCursor.getCount();
                    countCursor.close();
                    groupStore.close();
                    // The import runs only when the group already has at least one member row.
                    if (count>0) {
                        new ImportGroupTask().execute();
                    }
                }
                else if(index == 1)
                {   Intent add_number = new Intent(ManageGroup.this, SelectNumbers.class);
                    // The extras editg set to "true" and gname tell the target activity to add to
                    // this existing group.
                    add_number.putExtra("titel", "Select Numbers");
                    add_number.putExtra("group", "true");
                    add_number.putExtra("editg", "true");
                    add_number.putExtra("gname", groupName);
                    startActivity(add_number);
                }
                else if(index == 2)
                {
                    Intent add_number = new Intent(ManageGroup.this, Phonecontact.class);
                    add_number.putExtra("titel", "Select Numbers");
                    add_number.putExtra("group", "true");
                    add_number.putExtra("editg", "true");
                    add_number.putExtra("gname", groupName);
                    startActivity(add_number);
                }

            }
        });
        builder.show();
    }

    /**
     * Up navigation starts MainActivity instead of finishing this activity.
     */
    @Override
    public boolean onSupportNavigateUp() {
        Intent intent = new Intent(this,MainActivity.class);
        startActivity(intent);
        return true;
    }

    /**
     * Hides the group layout and shows the empty-state layout; showDataLayout does the opposite.
     */
    public void showNoDataLayout() {
        LinearLayout layout = findViewById(R.id.lyout_groupdata);
        layout.setVisibility(View.GONE);

        LinearLayout layout2 = findViewById(R.id.layout_nodata);
        layout2.setVisibility(View.VISIBLE);
    }

    /**
     * Back also starts MainActivity, and the default back handling is not called.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
    }

    /**
     * Reached only from the delete button; the selection is cleared after the deletion so the
     * adapter starts over with nothing selected.
     */
    @Override
    public void onClick(View v) {
        deleteSelectedMembers();
        deleteButton.setVisibility(View.GONE);
        groupAdapter.clearSelection();
    }

    /**
     * Binds views, creates the DAO and the DB helper, then loads groups; dbHelper must exist
     * before loadGroups, which opens the database through it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_manage_group);

        toolbar =  findViewById(R.id.toolbar);
        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        // The title is set on the action bar first, so toolbar.getTitle() returns it for the
        // custom title view before the built-in title is hidden.
        getSupportActionBar().setTitle("Manage Groups");
        toolbarTitle.setText(toolbar.getTitle());
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        groupListView = findViewById(R.id.lv_manage_groups);
        deleteButton = findViewById(R.id.btn_del);
        fabAdd = findViewById(R.id.fab2);
        editGroupCard = findViewById(R.id.layout_edit_group);
        groupNameInput = findViewById(R.id.group_name);
        groupStore = new BulkSmsDao(this);
        dbHelper = new BulkSmsDbHelper(this);
        loadGroups();

        // Chooses the empty or the data layout from the count loadGroups left behind.
        if(groupCount<=0) {

            showNoDataLayout();
        }else{showDataLayout();}
    }

    /**
     * Opens Edit or Delete for the tapped group; the name comes from groupItems at the same
     * position.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {

        final CharSequence selectedName = groupItems.get(position).get("listview_name");

        final CharSequence[] operations1 ={"Edit Group", "Delete Group", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Pick your choice").setItems(operations1, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                // Edit mode shows the members, hides the add button and prefills the rename field
                // that setUpdategroup reads.
                if(whichButton == 0)
                {
                    toolbarTitle.setText("Edit Group");
                    showGroupMembers(String.valueOf(selectedName));
                    fabAdd.setVisibility(View.GONE);
                    editGroupCard.setVisibility(View.VISIBLE);
                    groupNameInput.setText(String.valueOf(selectedName));

                }
                else if(whichButton == 1)
                {
                    // Deleting removes the group's row from groupname and all its member rows from
                    // groupdata, then restarts the activity to rebuild the list.
                    try {
                        database = dbHelper.getReadableDatabase();
                        database.delete("groupname", "name = ?", new String[]{String.valueOf(selectedName)});
                        database.delete("groupdata", "name = ?", new String[]{String.valueOf(selectedName)});
                        groupItems.clear();
                        Intent intent = new Intent(ManageGroup.this, ManageGroup.class);
                        startActivity(intent);
                    } catch (Exception e) {
                    }

                }
            }
        });
        builder.show();
    }

    /**
     * Queues every member of the long-pressed group for sending by adding it to selectednum, then
     * shows MainActivity's SMS tab and closes this screen.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long id) {

        String groupName = groupItems.get(i).get("listview_name");
        database = dbHelper.getReadableDatabase();
        // Column 0 is the number and column 1 is the name; insertSelectedNum takes them as name
        // first, then number.
        Cursor members = database.rawQuery("SELECT contact_number, contact_name FROM groupdata WHERE name = ?", new String[]{groupName});
        while (members.moveToNext()) {
            // Numbers already selected are skipped, as SelectNumbers' select-all does.
            if (database.rawQuery("SELECT  * FROM selectednum  WHERE contact_number = ?", new String[]{members.getString(0)}).getCount() <= 0) {
                groupStore.open().insertSelectedNum(members.getString(1), members.getString(0));
                groupStore.close();
            }
        }
        members.close();
        MainActivity.showSmsTab();
        finish();
        // Returning true consumes the long press, so onItemClick is not also fired.
        return true;
    }

    /**
     * Rebuilds groupItems from every groupname row and binds it to the ListView with this activity
     * as the click handlers; with no rows it leaves the list unbound and shows a toast.
     */
    public void loadGroups() {
        try {
            groupItems.clear();
            database=dbHelper.getReadableDatabase();
            String selectQuery = "SELECT  * FROM groupname ";
            cursor = database.rawQuery(selectQuery, null);
            groupCount = cursor.getCount();
            if (groupCount > 0) {
                // As in importSheetNumbers, move(0) keeps the cursor before row 0 so the loop
                // starts at the first group.
                cursor.move(0);
                while (cursor.moveToNext()) {

                    // The second and third columns fill the name and the number text of each item.
                    String name = cursor.getString(1);
                    String number = cursor.getString(2);
                    // A 1-based row number, so the first group shows "1".
                    String position = String.valueOf(cursor.getPosition()+1);

                    HashMap<String, String> temp = new HashMap<String, String>();
                    temp.put("listview_name", name);
                    temp.put("listview_date", number);
                    temp.put("listview_position", position);
                    groupItems.add(temp);
                }

                // The keys pair in order with the view ids below; the first key fills lvname, and
                // so on.
                String[] from = {"listview_name", "listview_date","listview_position"};
                int[] to = {R.id.lvname, R.id.numbers, R.id.lvposition};

                groupListAdapter = new SimpleAdapter(this,groupItems ,R.layout.group_item , from,
                        to);
                showDataLayout();
                groupListView.setAdapter(groupListAdapter);
                groupListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                groupListView.setTextFilterEnabled(true);
                groupListView.setOnItemLongClickListener(this);
                groupListView.setOnItemClickListener(this);

            } else {
                Toast.makeText(this,"data not found",Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
        }

    }

    public void showDataLayout() {
        LinearLayout layout = findViewById(R.id.lyout_groupdata);
        layout.setVisibility(View.VISIBLE);

        LinearLayout layout2 = findViewById(R.id.layout_nodata);
        layout2.setVisibility(View.GONE);
    }

    /**
     * Offers sources for a new group: an import of the users table, SelectNumbers, Phonecontact,
     * or manual entry; Cancel (index 4) matches no branch.
     */
    public void select_numbers(View view) {
        CharSequence[] operations ={"All # from Imported Excel File", "Excel File", "Phone Contacts", "Create New", "Cancel"};
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ManageGroup.this);
        builder.setTitle("Select Numbers From").setItems(operations, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                // whichButton is the index of the selected item
                if(whichButton == 0)
                {
                    LayoutInflater inflater = LayoutInflater.from(ManageGroup.this);
                    View view1 = inflater.inflate(R.layout.dialog_add_new_group, null);
                    final android.app.AlertDialog dialog1 = new android.app.AlertDialog.Builder(ManageGroup.this).create();
                    // A transparent window background lets the inflated layout draw its own shape.
                    dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    dialog1.setView(view1);
                    final EditText edit =  view1.findViewById(R.id.et_titel);
                    View add =  view1.findViewById(R.id.bt_add_temp);
                    add.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(!edit.getText().toString().isEmpty())
                            {
                                newGroupName = edit.getText().toString();
                                groupStore.open();
                                // Creates the group row before importing; the members follow only
                                // if this insert reports success.
                                boolean isInserted = groupStore.insertGroupName(edit.getText().toString(),"1");
                                //close
                                groupStore.close();
                                if(isInserted){
                                    dialog1.dismiss();
                                    // newGroupName was set to the entered name above, so the task
                                    // fills and counts that group.
                                    new ImportGroupTask().execute();
                                }
                            }
                            else
                            {
                                edit.setError("Field Empty");
                            }
                        }
                    });
                    View close =  view1.findViewById(R.id.bt_close);
                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog1.dismiss();
                        }
                    });
                    dialog1.show();

                }
                else if(whichButton == 1)
                {
                    Intent add_number = new Intent(ManageGroup.this, SelectNumbers.class);
                    add_number.putExtra("titel", "Select Numbers");
                    add_number.putExtra("group", "true");
                    // The extra editg set to "false" with no gname marks a new group instead of an
                    // edit.
                    add_number.putExtra("editg", "false");
                    startActivity(add_number);
                }
                else if(whichButton == 2)
                {
                    Intent add_number = new Intent(ManageGroup.this, Phonecontact.class);
                    add_number.putExtra("titel", "Select Numbers");
                    add_number.putExtra("group", "true");
                    add_number.putExtra("editg", "false");
                    startActivity(add_number);
                }
                else if(whichButton == 3)
                {
                    LayoutInflater inflater = LayoutInflater.from(ManageGroup.this);
                    View view1 = inflater.inflate(R.layout.dialog_creat_new_group, null);
                    final android.app.AlertDialog dialog1 = new AlertDialog.Builder(ManageGroup.this).create();
                    dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog1.setView(view1);
                    final EditText gname =  view1.findViewById(R.id.et_gname);
                    final EditText edit1 =  view1.findViewById(R.id.etname);
                    final EditText edit2 =  view1.findViewById(R.id.etnumber);
                    Button add1 =  view1.findViewById(R.id.btn_add_number);
                    Button add2 =  view1.findViewById(R.id.bt_add_group);
                    final LinearLayout ly = view1.findViewById(R.id.layout_data);
                    final LinearLayout ly1 = view1.findViewById(R.id.layout_titel);
                    // Creates the group named in etname with "0" as its second value, then swaps
                    // the title section for the number entry section.
                    add2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(!edit1.getText().toString().isEmpty())
                            {
                                groupStore.open();
                                boolean isInserted = groupStore.insertGroupName(edit1.getText().toString(),"0");
                                //close
                                groupStore.close();
                                if(isInserted){
                                    Snackbar.make(findViewById(android.R.id.content), "Group Added Successfully", Snackbar.LENGTH_LONG).show();
                                    ly.setVisibility(View.VISIBLE);
                                    ly1.setVisibility(View.GONE);
                                }
                            }
                            else
                            {
                                edit1.setError("Field Empty");
                            }
                        }
                    });
                    // Adds comma-separated numbers to the group named in etname, then writes the
                    // group's row count to total_num.
                    add1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if(!edit1.getText().toString().isEmpty()){
                                if(!edit2.getText().toString().isEmpty()){

                                    // Example: "+91 98, 12 34" splits into "+91 98" and " 12 34",
                                    // which become "9198" and "1234" after the first '+' and every
                                    // space are removed.
                                    String[] parts = edit2.getText().toString().split(",");
                                    groupStore.open();
                                    boolean isInserted =false;
                                    for(int i=0 ; i<parts.length ; i++) {
                                        String phone = parts[i].replaceFirst("[+]" ,"").trim();
                                        phone = phone.replaceAll(" ", "").trim();
                                        // The third argument is the number's index in the typed
                                        // list, so the example rows get "0" and "1".
                                        isInserted = groupStore.insertGroupData(edit1.getText().toString(),String.valueOf(phone),String.valueOf(i));
                                    }
                                    groupStore.close();
                                    // isInserted holds only the result of the last insert, so the
                                    // count update depends on that one row.
                                    if(isInserted){
                                        groupStore.open();

                                        String countQuery = "SELECT  * FROM groupdata WHERE name = ?";
                                        // Reads through the shared database field that loadGroups
                                        // opened.
                                        Cursor cursor = database.rawQuery(countQuery, new String[]{edit1.getText().toString()});
                                        database.execSQL("UPDATE groupname SET total_num = ? WHERE name = ?",
                                                new Object[]{String.valueOf(cursor.getCount()), edit1.getText().toString()});
                                        cursor.close();
                                        // Clearing both fields lets another batch be typed without
                                        // closing the dialog.
                                        edit1.setText("");
                                        edit2.setText("");
                                        groupStore.close();

                                    }
                                }
                                else
                                {
                                    edit2.setError("Field Empty");
                                }
                            }
                            else
                            {
                                edit1.setError("Field Empty");
                            }
                        }
                    });
                    View close =  view1.findViewById(R.id.bt_close);
                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog1.dismiss();
                            // Closing restarts the activity so groups created in this dialog
                            // appear in the list.
                            Intent ig = new Intent(ManageGroup.this , ManageGroup.class);
                            startActivity(ig);
                        }
                    });
                    dialog1.show();
                }

            }
        });
        builder.show();
    }

    /**
     * Renames the edited group in groupname and in every matching groupdata row; for example,
     * renaming "A" to "B" moves all of A's members to B, and the activity then restarts to show
     * it.
     */
    public void setUpdategroup(View view) {
        database.execSQL("UPDATE groupname SET name = ? WHERE name = ?",
                new Object[]{groupNameInput.getText().toString(), String.valueOf(groupName)});
        database.execSQL("UPDATE groupdata SET name = ? WHERE name = ?",
                new Object[]{groupNameInput.getText().toString(), String.valueOf(groupName)});
        Intent intent = new Intent(this, ManageGroup.class);
        this.startActivity(intent);
        Snackbar.make(findViewById(android.R.id.content), "Group Updated Successfully", Snackbar.LENGTH_LONG).show();
    }

    /**
     * Shows a loading dialog, copies the users table into newGroupName off the UI thread, then
     * recounts the group and restarts the activity.
     */
    private class ImportGroupTask extends AsyncTask<String, Void, String> {

        /**
         * Built when the task object is created, which happens on the UI thread in every shown
         * caller.
         */
        loading.dialog.lib.LoadingDialog progressDialog = Utils.showProgressDialog(ManageGroup.this, "Data Retrieving,  Please wait....");

        @Override
        protected String doInBackground(String... params) {

            // Runs on a background thread; the count update waits for onPostExecute, which runs
            // back on the UI thread.
            importSheetNumbers(newGroupName);

            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {

            progressDialog.dismiss();
            String countQuery = "SELECT  * FROM groupdata WHERE name = ?";
            // Counts the group's rows after the import and stores that number as total_num.
            Cursor cursor = database.rawQuery(countQuery, new String[]{String.valueOf(newGroupName)});
            database.execSQL("UPDATE groupname SET total_num = ? WHERE name = ?",
                    new Object[]{String.valueOf(cursor.getCount()), String.valueOf(newGroupName)});
            cursor.close();

            // The restart reloads the list so the new group or count appears.
            Intent intent = new Intent(ManageGroup.this, ManageGroup.class);
            ManageGroup.this.startActivity(intent);
        }

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }
    }
}
