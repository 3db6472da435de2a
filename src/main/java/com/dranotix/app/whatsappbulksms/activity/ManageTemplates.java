/*
 * Lists the saved message templates from the SQLite "templates" table and lets the user add, edit
 * or delete them through dialogs. onCreate creates the DAO and the helper, then loadTemplates
 * reads every row into templateItems. That list backs a SimpleAdapter, and templateCount decides
 * whether the list or the empty-state layout is shown. A long press on a row opens an
 * Edit/Delete/Cancel menu: edit goes through showTemplateDialog, delete runs a direct SQL delete,
 * and adding goes through templateDao from add_template. After each successful write the screen
 * starts a fresh ManageTemplates, whose onCreate reloads the list from the database.
 */
package com.dranotix.app.whatsappbulksms.activity;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;
import com.dranotix.app.whatsappbulksms.R;
import com.dranotix.app.whatsappbulksms.Utils;
import com.dranotix.app.whatsappbulksms.data.BulkSmsDao;
import com.dranotix.app.whatsappbulksms.data.BulkSmsDbHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ManageTemplates extends AppCompatActivity implements AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {

    /**
     * Row count from the last loadTemplates query; onCreate shows the empty layout when it is zero
     * or less, which is also the case if the query throws before assigning it.
     */
    int templateCount;
    /**
     * One map per template with the keys titel, temp_text and listview_position; list positions
     * equal indexes here, which onItemLongClick relies on to find the clicked row.
     */
    List<HashMap<String, String>> templateItems = new ArrayList<>();
    ListView templateList;
    SimpleAdapter templateAdapter;
    Cursor cursor;
    private SQLiteDatabase database;
    private BulkSmsDbHelper dbHelper;
    Toolbar toolbar;
    TextView toolbarTitle;
    BulkSmsDao templateDao;
    /**
     * Result of the last insertTemplate call; the add dialog closes and reloads only when it is
     * true.
     */
    boolean inserted;
    public ManageTemplates() {
        new Utils();
    }

    /**
     * Opens the editor with the title and text filled in. oldTitle is the name the row had before
     * editing and is the key for the update, so a renamed template still finds its row.
     */
    public void showTemplateDialog(final String oldTitle, String title, String template) {

        View dialogView = LayoutInflater.from(ManageTemplates.this).inflate(R.layout.dialog_manage_templates, null);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ManageTemplates.this);

        final AlertDialog dialog = dialogBuilder.create();
        // The transparent window background lets the inflated layout draw its own background
        // instead of the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setView(dialogView);

        final EditText titel = dialogView.findViewById(R.id.et_titel);
        final EditText temp_text = dialogView.findViewById(R.id.et_temp_text);
        titel.setText(title);
        temp_text.setText(template);

        View viewbtnDialogOk = dialogView.findViewById(R.id.bt_add_temp);
        viewbtnDialogOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The title is checked first, so when both fields are empty only the title shows
                // the error; nothing is written until both are non-empty.
                if (titel.getText().toString().isEmpty()) {
                    titel.setError("Field Empty");

                } else if (temp_text.getText().toString().isEmpty()) {
                    temp_text.setError("Field Empty");

                } else {
                    String temptitel = titel.getText().toString();
                    String temptext = temp_text.getText().toString();
                    // Fetched on each save from the helper created in onCreate, so dbHelper must
                    // be set before any dialog can open.
                    database = dbHelper.getReadableDatabase();

                    ContentValues contentValues = new ContentValues();
                    contentValues.put("name", temptitel);
                    contentValues.put("templatetext", temptext);
                    // Every row whose name equals oldTitle is overwritten, so templates sharing a
                    // name all change together.
                    database.update("templates", contentValues, "name = ?", new String[]{oldTitle});
                    dialog.dismiss();

                    // Restart the screen to show the updated list
                    Intent intent = new Intent(ManageTemplates.this, ManageTemplates.class);
                    startActivity(intent);
                }

            }
        });

        View viewbtnDialogClose = dialogView.findViewById(R.id.bt_close);
        viewbtnDialogClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Opens the same dialog layout as showTemplateDialog but with empty fields, and saves through
     * templateDao.insertTemplate instead of a direct update; the View parameter is not read.
     */
    public void add_template(View view) {
        View dialogView = LayoutInflater.from(ManageTemplates.this).inflate(R.layout.dialog_manage_templates, null);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ManageTemplates.this);

        final AlertDialog dialog = dialogBuilder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setView(dialogView);

        final EditText titel = dialogView.findViewById(R.id.et_titel);
        final EditText temp_text = dialogView.findViewById(R.id.et_temp_text);

        View viewbtnDialogOk = dialogView.findViewById(R.id.bt_add_temp);
        viewbtnDialogOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (titel.getText().toString().isEmpty()) {
                    titel.setError("Field Empty");

                } else if (temp_text.getText().toString().isEmpty()) {
                    temp_text.setError("Field Empty");

                } else {
                    // The DAO is opened before each insert; if insertTemplate returns false, the
                    // dialog stays open with no message so the user can try again.
                    templateDao.open();
                    inserted = templateDao.insertTemplate(titel.getText().toString(), temp_text.getText().toString());
                    if (inserted) {
                        Toast.makeText(ManageTemplates.this, "Template Added Successfully", Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                        // A new instance of this screen is started so that its onCreate reloads
                        // the list, including the new row.
                        Intent intent = new Intent(ManageTemplates.this, ManageTemplates.class);
                        startActivity(intent);
                    }
                }

            }
        });

        View viewbtnDialogClose = dialogView.findViewById(R.id.bt_close);
        viewbtnDialogClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up starts MainActivity as a new activity rather than finishing this one.
        startActivity(new Intent(this, MainActivity.class));
        return true;
    }

    /**
     * Hides the list layout and shows the no-data layout; showTemplateList does the reverse.
     */
    public void showEmptyState() {
        findViewById(R.id.lyout_template_data).setVisibility(View.GONE);
        findViewById(R.id.layout_nodata).setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {

        // Back opens MainActivity just as Up does; super.onBackPressed is not called.
        startActivity(new Intent(this, MainActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_manage_templates);

        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Manage Templates");
        toolbarTitle.setText(toolbar.getTitle());
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        templateList = findViewById(R.id.lv_templates);
        // The DAO and the helper must exist before loadTemplates, which reads through dbHelper and
        // sets the templateCount checked just below.
        templateDao = new BulkSmsDao(ManageTemplates.this);
        dbHelper = new BulkSmsDbHelper(ManageTemplates.this);
        loadTemplates();

        if (templateCount <= 0) {
            showEmptyState();
        } else {

            showTemplateList();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The title and text are read from templateItems by list position; the title is both the
        // shown value and the key for the update and delete below.
        final String titel = templateItems.get(position).get("titel");
        final String template = templateItems.get(position).get("temp_text");

        final CharSequence[] items = {"Edit Template", "Delete Template", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Pick your choice").setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                // Item indexes follow the items array: 0 edits, 1 deletes, and 2 (Cancel) matches
                // neither branch, so the menu just closes.
                if (item == 0) {
                    // oldTitle and title start equal; the dialog's update then matches on this
                    // original name even if the user changes it.
                    showTemplateDialog(titel, titel, template);

                } else if (item == 1) {
                    try {
                        database = dbHelper.getReadableDatabase();
                        // Deletes every row whose name equals titel, so templates sharing a name
                        // are removed together.
                        database.delete("templates", "name = ?", new String[]{titel});
                        // The list is cleared and the screen restarted; the new instance reloads
                        // whatever rows remain.
                        templateItems.clear();
                        Intent intent = new Intent(ManageTemplates.this, ManageTemplates.class);
                        startActivity(intent);

                    } catch (Exception e) {

                    }

                }

            }
        });

        builder.show();
        // Returning true consumes the long press, so onItemClick is not also fired for it.
        return true;
    }

    public void showTemplateList() {
        findViewById(R.id.lyout_template_data).setVisibility(View.VISIBLE);
        findViewById(R.id.layout_nodata).setVisibility(View.GONE);
    }

    /**
     * Rebuilds templateItems from every row of templates and binds them to the ListView, with this
     * activity as both click listeners; onCreate calls it once per activity instance.
     */
    public void loadTemplates() {
        try {
            templateItems.clear();
            database = dbHelper.getReadableDatabase();
            cursor = database.rawQuery("SELECT  * FROM templates ", null);

            // templateCount is the full row count; for example, 3 rows give 3 and onCreate then
            // shows the list layout.
            templateCount = cursor.getCount();
            if (templateCount > 0) {
                cursor.move(0);

                // Columns: 1 = template name, 2 = template text
                while (cursor.moveToNext()) {
                    String titel = cursor.getString(1);
                    String temp_text = cursor.getString(2);
                    // Cursor positions are 0-based, so the shown number is 1-based: the row at
                    // position 0 displays 1 and the third row displays 3.
                    String position_back = String.valueOf((cursor.getPosition() + 1));
                    HashMap<String, String> row = new HashMap<>();
                    row.put("titel", titel);
                    row.put("temp_text", temp_text);
                    row.put("listview_position", position_back);
                    templateItems.add(row);

                }

                // from and to pair by index: titel goes into R.id.titel, temp_text into
                // R.id.temp_text and listview_position into R.id.lvposition of each template_item
                // row.
                String[] from = {"titel", "temp_text", "listview_position"};
                int[] to = {R.id.titel, R.id.temp_text, R.id.lvposition};
                templateAdapter = new SimpleAdapter(this, templateItems, R.layout.template_item, from, to);
                templateList.setAdapter(templateAdapter);
                templateList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                templateList.setTextFilterEnabled(true);
                templateList.setOnItemLongClickListener(this);
                templateList.setOnItemClickListener(this);
            } else {

                // With no rows no adapter is set, and onCreate switches to the empty layout
                // because templateCount is 0.
                Toast.makeText(this, "data not found", Toast.LENGTH_LONG).show();
            }
            cursor.close();
        } catch (Exception e) {

        }
    }

}
