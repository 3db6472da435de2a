/*
 * Manages phone numbers as device contacts whose display name carries a prefix read from Prefs
 * ("save_sufix"), and finds which saved contacts belong to an account type picked by radio button.
 * onClick sends each button to an AsyncTask: three save tasks build or normalize numbers and pass
 * them to saveContact, which checks contactExists before a batch insert; DeleteContactsTask
 * removes prefixed raw contacts; ExtractContactsTask scans raw contacts of the chosen account
 * type, collects prefixed ones, then splits the stored list into found and not-found CSV exports.
 * The tasks share progressDialog, which onPreExecute replaces and saveContact advances, plus
 * selectedGroup, foundContacts and savedNumbers. Prefs must be built in onCreate before any task
 * runs.
 */
package com.dranotix.app.whatsappbulksms.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import at.grabner.circleprogress.CircleProgressView;
import at.grabner.circleprogress.TextMode;

import com.hbb20.CountryCodePicker;
import com.dranotix.app.whatsappbulksms.R;
import com.dranotix.app.whatsappbulksms.Utils;
import com.dranotix.app.whatsappbulksms.data.BulkSmsDao;
import com.dranotix.app.whatsappbulksms.data.BulkSmsDbHelper;
import com.dranotix.app.whatsappbulksms.model.Contact;
import com.dranotix.app.whatsappbulksms.model.Contact2;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;
import com.pixplicity.easyprefs.library.Prefs;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class WPContact extends AppCompatActivity implements View.OnClickListener {
    /**
     * serialStartInput holds the first number of a serial range and quantityInput how many
     * consecutive numbers to save; SerialSaveTask reads both from its background thread.
     */
    private EditText serialStartInput, quantityInput;
    private Button generateButton, deleteButton, extractButton, selectGroupButton;
    Toolbar toolbar;
    TextView statusText, toolbarTitle;
    LinearLayout serialLayout;
    RadioButton serialRadio, fileRadio, businessRadio, normalRadio;
    CountryCodePicker countryPicker;
    CircleProgressView progressView;
    /**
     * Name of the group tapped in the picker dialog; GroupSaveTask uses it as the WHERE argument,
     * so it is set before that task starts.
     */
    String selectedGroup;
    /**
     * Each task's onPreExecute replaces this with a new dialog, and saveContact advances whichever
     * dialog is current by one per successful insert, so the save tasks set its maximum before
     * their loops call saveContact.
     */
    ProgressDialog progressDialog;
    private BulkSmsDbHelper contactDatabase;
    /**
     * Cursor over the groupname table, opened and closed within one call of showGroupPickerDialog.
     */
    Cursor groupCursor;
    SimpleAdapter groupAdapter;

    /**
     * Contacts of the chosen account type whose display name contains the save prefix;
     * ExtractContactsTask clears and fills it in the background, and its onPostExecute reads the
     * size for the result display.
     */
    ArrayList<Contact2> foundContacts = new ArrayList<>();
    /**
     * SerialSaveTask appends each generated number in order; onClick clears the list before each
     * serial run, so it holds only the latest range.
     */
    private List<String> serialNumbers = new ArrayList<String>();

    /**
     * Source of the stored contact list: FileSaveTask saves its numbers as contacts, and
     * ExtractContactsTask compares the same list against the numbers it found.
     */
    BulkSmsDao contactSource;

    /**
     * Numbers of foundContacts with "(", ")", spaces and dashes removed, kept as plain strings so
     * the not-found filter can test membership with contains.
     */
    ArrayList<String> savedNumbers = new ArrayList<>();
    /**
     * One map per group row for the picker list; the click listener indexes it by list position,
     * so it must keep the same order as the adapter built from it.
     */
    List<HashMap<String, String>> groupRows = new ArrayList<>();

    /**
     * Writes the given contacts to a timestamped NWA_List CSV in the WA-SENDER folder of external
     * storage: a NAME,NUMBER header, then one unquoted name,number row per contact.
     * ExtractContactsTask passes the stored contacts whose numbers were not found among the
     * prefixed contacts.
     */
    private void exportNwaList(ArrayList<Contact> tmpContactList) {
        String exportDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/WA-SENDER/";
        Calendar cal = Calendar.getInstance();
        // The pattern gives month-day-year hour-minute second with no colons, so the name is
        // usable as a file name; two exports in the same second get the same name and the later
        // one overwrites the earlier.
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy HH-mm ss");
        String fileName = exportDir + "NWA_List(" + sdf.format(cal.getTime()) + ").csv";
        File file = new File(exportDir);
        //create directory if not exist
        if (!file.exists()) {
            // mkdir creates only the last folder level and its result is ignored; if the folder is
            // still missing, opening the file throws FileNotFoundException, which the catch below
            // prints.
            file.mkdir();
        }
        try {
            // When external storage is not mounted nothing is written and a toast is shown
            // instead.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                BufferedWriter csvWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fileName)));
                String header[] = {"NAME", "NUMBER"};
                StringBuffer oneLineStringBuffer = new StringBuffer();
                for (int i = 0; i < header.length; i++) {
                    if (i > 0) {
                        oneLineStringBuffer.append(",");
                    }
                    oneLineStringBuffer.append(header[i]);
                }
                String oneLineStr = oneLineStringBuffer.toString();
                csvWriter.write(oneLineStr);
                csvWriter.newLine(); //change line
                final int totalContacts = 50;
                int size = 0;
                // Unless the "status" pref equals "1", at most 50 rows are written: with 120
                // contacts and no "1", entries 0 to 49 go out; with "1", all 120 do. A list of 50
                // or fewer is written whole either way.
                boolean isDemo = !Prefs.getString("status", "").equals("1");
                if (isDemo && tmpContactList.size() > totalContacts) {
                    size = totalContacts;
                } else {
                    size = tmpContactList.size();
                }

                // Rows keep list order, so the first entries are the ones kept when the cap
                // applies.
                for (int i = 0; i < size; i++) {
                    Contact contact = tmpContactList.get(i);
                    StringBuffer writeStringBuffer = new StringBuffer();
                    writeStringBuffer.append(contact.getName());
                    writeStringBuffer.append(",");
                    writeStringBuffer.append(contact.getNumber());
                    String writeStr = writeStringBuffer.toString();
                    csvWriter.write(writeStr);
                    csvWriter.newLine();
                }
                csvWriter.flush();
                csvWriter.close();
            } else {
                Utils.showToast(WPContact.this, "Storage not mounted!");
            }
        } catch (UnsupportedEncodingException uee) {
            uee.printStackTrace();
        } catch (FileNotFoundException fnfe) {
            fnfe.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    /**
     * Same format and row cap as exportNwaList, but the file is named WA_List and the entries are
     * Contact2; ExtractContactsTask passes foundContacts, the prefixed contacts of the chosen
     * account type.
     */
    private void exportWaList(List<Contact2> ExportAllContact) {
        String exportDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/WA-SENDER/";
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy HH-mm ss");
        String fileName = exportDir + "WA_List(" + sdf.format(cal.getTime()) + ").csv";
        File file = new File(exportDir);
        //create directory if not exist
        if (!file.exists()) {
            file.mkdir();
        }
        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                BufferedWriter csvWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fileName)));
                String header[] = {"NAME", "NUMBER"};
                StringBuffer oneLineStringBuffer = new StringBuffer();
                for (int i = 0; i < header.length; i++) {
                    if (i > 0) {
                        oneLineStringBuffer.append(",");
                    }
                    oneLineStringBuffer.append(header[i]);
                }
                String oneLineStr = oneLineStringBuffer.toString();
                csvWriter.write(oneLineStr);
                csvWriter.newLine(); //change line
                final int totalContacts = 50;
                int size = 0;
                // The same 50-row cap applies here when the "status" pref is not "1".
                boolean isDemo = !Prefs.getString("status", "").equals("1");
                if (isDemo && ExportAllContact.size() > totalContacts) {
                    size = totalContacts;
                } else {
                    size = ExportAllContact.size();
                }

                for (int i = 0; i < size; i++) {
                    Contact2 contact = ExportAllContact.get(i);
                    StringBuffer writeStringBuffer = new StringBuffer();
                    writeStringBuffer.append(contact.getName());
                    writeStringBuffer.append(",");
                    writeStringBuffer.append(contact.getNumber());
                    String writeStr = writeStringBuffer.toString();
                    csvWriter.write(writeStr);
                    csvWriter.newLine();
                }
                csvWriter.flush();
                csvWriter.close();
            } else {
                Utils.showToast(WPContact.this, "Storage not mounted!");
            }
        } catch (UnsupportedEncodingException uee) {
            uee.printStackTrace();
        } catch (FileNotFoundException fnfe) {
            fnfe.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    /**
     * Asks for contact read and write plus external storage access; both callbacks are empty, so
     * nothing starts after a grant and the user taps Extract again to run the task.
     */
    private void requestContactPermissions() {
        String[] permissions = new String[]{
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };

        Permissions.check(this, permissions, null, null, new PermissionHandler() {
            @Override
            public void onDenied(Context context, ArrayList<String> deniedPermissions) {

            }

            @Override
            public void onGranted() {

            }
        });


    }

    /**
     * Inserts a raw contact with null account type and name, plus an optional name row and an
     * optional mobile phone row, in one applyBatch call, unless contactExists already finds the
     * number. The save tasks call it from their background loops; the result string is only logged
     * and nothing is returned.
     */
    public void saveContact(String mobile, String displayName) {

        String result;
        if (!contactExists(mobile)) {
            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

            // This insert must stay at index 0: both data rows below use back reference 0 to take
            // its new ID as their RAW_CONTACT_ID.
            ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                    .build());

            if (displayName != null) {
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(
                                ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
                                0)
                        .withValue(
                                ContactsContract.Data.MIMETYPE,
                                ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                        .withValue(
                                ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
                                displayName).build());
            }

            // With a null mobile, contactExists returns false, so a contact is still inserted;
            // with both arguments null only the bare raw contact is written.
            if (mobile != null) {
                ops.add(ContentProviderOperation
                        .newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(
                                ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
                                0)
                        .withValue(
                                ContactsContract.Data.MIMETYPE,
                                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER,
                                mobile)
                        .withValue(
                                ContactsContract.CommonDataKinds.Phone.TYPE,
                                ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                        .build());
            }
            try {

                getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
                result = "Number saved";
                Log.e("Exception", result);

                // Progress moves only after a successful insert, so numbers skipped as existing or
                // failed leave the bar short of its maximum; onPostExecute dismisses the dialog
                // either way.
                if (progressDialog.isShowing())
                    progressDialog.incrementProgressBy(1);

            } catch (Exception exp) {

                // Any exception is logged and swallowed so one failed insert does not stop the
                // calling loop from saving the rest.
                exp.printStackTrace();
                result = exp.toString();
                Log.e("Exception", result);
                result = exp.getMessage();
                Log.e("Exception", result);
            }
        } else {
            result = "Number already saved";
            Log.e("Exception", result);
        }
    }


    /**
     * Matching is done by the contacts provider through PhoneLookup's filter URI rather than by
     * string equality; the number counts as present when any row comes back, and null gives false.
     */
    public boolean contactExists(String number) {
        if (number != null) {
            // Uri.encode escapes "+" and other reserved characters so the whole number becomes one
            // path segment of the lookup URI.
            Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
            String[] mPhoneNumberProjection = new String[]{ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.NUMBER, ContactsContract.PhoneLookup.DISPLAY_NAME};
            Cursor cur = getContentResolver().query(lookupUri, mPhoneNumberProjection, null, null, null);
            try {
                if (cur.moveToFirst()) {
                    return true;
                }
            } finally {
                if (cur != null)
                    cur.close();
            }
            return false;
        } else {
            return false;
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Starts MainActivity with a plain intent instead of finishing this screen, and returns
        // true to report the up action handled.
        startActivity(new Intent(this, MainActivity.class));
        return true;
    }

    /**
     * Lists the groupname rows, using column 1 as the name and column 2 as the second field.
     * Tapping a row saves that group's members and closes the dialog. With no rows, a toast is
     * shown and the dialog still opens empty. Any exception is shown in a toast and the dialog
     * still opens.
     */
    public void showGroupPickerDialog() {
        final View view = LayoutInflater.from(WPContact.this).inflate(R.layout.dialog_select_template, null);
        final AlertDialog dialog = new AlertDialog.Builder(WPContact.this).create();
        Window window = dialog.getWindow();
        // A transparent window background lets the inflated layout's own background show as the
        // dialog's visible shape.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setView(view);
        ((TextView) view.findViewById(R.id.dialog_titel)).setText("Select Group");
        ListView listView = view.findViewById(R.id.lv_select_temp);
        try {
            {
                groupRows.clear();
                // The reads below use columns 1 and 2 by index, so they depend on the groupname
                // table's column order: name, then the value shown as the number count.
                groupCursor = contactDatabase.getReadableDatabase().rawQuery("SELECT  * FROM groupname ", null);
                if (groupCursor.getCount() > 0) {
                    // move(0) leaves the cursor before the first row, so the first moveToNext
                    // lands on row 0 and no group is skipped.
                    groupCursor.move(0);
                    while (groupCursor.moveToNext()) {
                        String name = groupCursor.getString(1);
                        String totalNumbers = groupCursor.getString(2);
                        // One-based for display: the third row shows "3".
                        String position = String.valueOf(groupCursor.getPosition() + 1);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("listview_name", name);
                        map.put("listview_date", totalNumbers);
                        map.put("listview_position", position);
                        groupRows.add(map);

                    }
                    String[] from = {"listview_name", "listview_date", "listview_position"};
                    int[] to = {R.id.lvname, R.id.numbers, R.id.lvposition};
                    groupAdapter = new SimpleAdapter(WPContact.this, groupRows, R.layout.group_item, from, to);
                    listView.setAdapter(groupAdapter);
                    listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                    listView.setTextFilterEnabled(true);

                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                            // The tapped position indexes groupRows directly, which holds because
                            // the adapter shows that same list in order.
                            String gname = groupRows.get(position).get("listview_name");
                            selectedGroup = gname;
                            // selectedGroup is set before the task starts because its background
                            // query reads the field.
                            new GroupSaveTask().execute();
                            dialog.dismiss();
                        }
                    });
                } else {
                    Toast.makeText(WPContact.this, "data not found", Toast.LENGTH_LONG).show();
                }
                groupCursor.close();
            }
        } catch (Exception e) {
            // A query failure, such as a missing table, becomes a toast and the dialog below is
            // still shown.
            Utils.showToast(WPContact.this, e.toString());
        }
        view.findViewById(R.id.bt_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        // Buttons are told apart by identity with the fields assigned in onCreate.
        if (view == generateButton) {
            if (serialRadio.isChecked()) {
                // Both fields must pass Utils.isFieldFilled; a quantity that is not a plain
                // integer passes these checks but makes Integer.parseInt throw inside
                // SerialSaveTask.
                if (!Utils.isFieldFilled(serialStartInput) || !Utils.isFieldFilled(quantityInput))
                    return;
                if (quantityInput.getText().toString().length() < 1) {
                    quantityInput.setError("Enter correct Number");
                    return;
                }
                serialNumbers.clear();
                new SerialSaveTask().execute();
            } else if (fileRadio.isChecked()) {
                new FileSaveTask().execute();
            } else {
                // With neither source radio checked nothing is started.
                Utils.showToast(WPContact.this, "Select Source to Save Number");
            }
        } else if (view == deleteButton) {
            new DeleteContactsTask().execute();

        } else if (view == extractButton) {

            // Only READ_CONTACTS is checked here, while requestContactPermissions asks for all
            // four permissions.
            if (Utils.hasPermissions(WPContact.this, new String[]{Manifest.permission.READ_CONTACTS})) {
                new ExtractContactsTask().execute();
            } else {
                requestContactPermissions();
            }
        } else if (view == selectGroupButton) {
            showGroupPickerDialog();
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_w_p_contact);


        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        // The title is copied into the custom toolbar_title view and the built-in title is hidden,
        // so it shows once.
        getSupportActionBar().setTitle("Contact Extractor");
        toolbarTitle.setText(toolbar.getTitle());
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Enables the up arrow, whose tap reaches onSupportNavigateUp.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        // Must run before any button can fire, because the tasks and exports all read
        // Prefs.
        Prefs.Builder prefsBuilder = new Prefs.Builder();
        prefsBuilder.setContext(this);
        prefsBuilder.setMode(Context.MODE_PRIVATE);
        prefsBuilder.setPrefsName("BSP");
        prefsBuilder.setUseDefaultSharedPreference(true);
        prefsBuilder.build();

        // contactSource supplies the stored contact list; contactDatabase serves the groupname and
        // groupdata tables read by the group picker and GroupSaveTask.
        contactSource = new BulkSmsDao(this);
        contactDatabase = new BulkSmsDbHelper(this);
        serialStartInput = (EditText) findViewById(R.id.pcode);
        quantityInput = (EditText) findViewById(R.id.qty);

        statusText = (TextView) findViewById(R.id.tv_status);

        generateButton = (Button) findViewById(R.id.btn_generate);
        extractButton = (Button) findViewById(R.id.btn_extract);
        deleteButton = (Button) findViewById(R.id.btn_del);
        selectGroupButton = (Button) findViewById(R.id.btn_select_group);

        serialLayout = (LinearLayout) findViewById(R.id.layout_serial);

        serialRadio = (RadioButton) findViewById(R.id.rb_serial);
        fileRadio = (RadioButton) findViewById(R.id.rb_file);

        countryPicker = (CountryCodePicker) findViewById(R.id.getCodeCountry);
        progressView = (CircleProgressView) findViewById(R.id.circleView);
        normalRadio = (RadioButton) findViewById(R.id.normal);
        businessRadio = (RadioButton) findViewById(R.id.business);

        generateButton.setOnClickListener(this);
        extractButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        selectGroupButton.setOnClickListener(this);
        // Each listener acts only when its own radio becomes checked: this one shows the serial
        // fields and fileRadio's listener hides them, so the serial fields change only when one of
        // the two radios is checked.
        serialRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (serialRadio.isChecked()) {
                    serialLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        fileRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (fileRadio.isChecked()) {
                    serialLayout.setVisibility(View.GONE);
                }
            }
        });


    }

    /**
     * Deletes, in one batch, every raw contact whose display name starts with the save prefix.
     * A failed batch returns its error in place of "Executed", and onPostExecute shows it.
     */
    private class DeleteContactsTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            ContentResolver cr = getContentResolver();
            String srcSavedNumber = Prefs.getString("save_sufix", "~WA-S~");
            // The trailing "%" makes LIKE match every display name that starts with the prefix; a
            // "%" or "_" inside the prefix itself would also act as a wildcard.
            String[] selectionArgs = {srcSavedNumber + "%"};
            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

            // One delete operation with a selection covers all matching raw contacts, so the
            // removal is a single provider call and no per-contact progress is reported.
            ops.add(ContentProviderOperation
                    .newDelete(ContactsContract.RawContacts.CONTENT_URI)
                    .withSelection(
                            ContactsContract.Contacts.DISPLAY_NAME + " like " + " ? ", selectionArgs).build());

            Log.e("deleteError", ops.toString());
            Log.e("deleteError", String.valueOf(ops.size()));
            String error = "";
            try {
                cr.applyBatch(ContactsContract.AUTHORITY, ops);
                // onPostExecute compares the result against this exact string to choose the
                // success toast; any other value is shown as the error text.
                return "Executed";
            } catch (RemoteException exp) {
                error = exp.toString();
                exp.printStackTrace();
            } catch (OperationApplicationException exp) {
                error = exp.toString();
                exp.printStackTrace();
            }
            Log.e("deleteError", error);

            return error;
        }

        @Override
        protected void onPostExecute(String result) {
            Utils.showToast(WPContact.this, result.equals("Executed") ? "Numbers Deleted Successfully" : result);
            progressDialog.dismiss();


        }

        @Override
        protected void onPreExecute() {
            // The dialog keeps the default spinner style, since deleting reports no per-item
            // progress.
            progressDialog = new ProgressDialog(WPContact.this);
            progressDialog.setTitle("Please wait...");
            progressDialog.setMessage("Number Deleting generated by this app");
            progressDialog.show();
            progressDialog.setCancelable(false);
        }
    }

    /**
     * Saves each member of selectedGroup from groupdata as a contact, normalizing numbers the same
     * way FileSaveTask does and naming each contact with the save prefix plus the member name.
     */
    private class GroupSaveTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {

            // String.valueOf turns a null selectedGroup into the text "null", so the query then
            // finds rows only for a group literally named that.
            Cursor constCrsr = contactDatabase.getReadableDatabase().rawQuery("SELECT * FROM groupdata  WHERE name = ?", new String[]{String.valueOf(selectedGroup)});
            int cCount = constCrsr.getCount();
            // The maximum is the full row count, including rows later dropped as too short or
            // already saved.
            progressDialog.setMax(cCount);

            if (cCount > 0) {
                constCrsr.move(0);
                while (constCrsr.moveToNext()) {
                    String number = "";
                    // Column 3 is read as the member name and column 2 as the phone, by position
                    // in the groupdata table.
                    String name = constCrsr.getString(3);
                    String phone = constCrsr.getString(2);

                    // With picker code "44": "+447911123456" loses its "+" and already starts with
                    // "44", then gets "+" back; "07911123456" loses the "0" and gets "+44"
                    // prepended; "00447911123456" loses "00" and gets "+". All three give
                    // "+447911123456".
                    number = String.valueOf(phone).replaceFirst("[+]", "");
                    if (number.startsWith("00")) {
                        number = number.substring(2);
                    } else if (number.startsWith("0")) {
                        number = number.substring(1);
                    }
                    if (!number.startsWith(countryPicker.getSelectedCountryCode())) {
                        number = countryPicker.getSelectedCountryCodeWithPlus() + number;
                    }
                    // This applies only when the number already started with the country code,
                    // because the branch above adds the code together with "+".
                    if (!number.startsWith("+")) {
                        number = "+" + number;
                    }
                    // Results of nine characters or fewer, "+" included, are skipped: "+44123" is
                    // dropped, while "+447911123456" is saved.
                    if (number.length() > 9) {
                        // The prefix in the display name is what DeleteContactsTask and
                        // ExtractContactsTask look for later.
                        saveContact(number, Prefs.getString("save_sufix", "~WA-S~") + name);
                        Log.e("serial", number);

                    }
                }

            }
            constCrsr.close();

            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            Utils.showToast(WPContact.this, "Numbers Saved Successfully");
            progressDialog.dismiss();


        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(WPContact.this);
            progressDialog.setTitle("Data Inserting");
            progressDialog.setMessage("Please wait...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.show();
            progressDialog.setCancelable(false);
        }
    }

    /**
     * Saves quantityInput consecutive numbers starting at the value in serialStartInput, each
     * prefixed with the picker's "+code", as contacts named with the save prefix and the run
     * index.
     */
    private class SerialSaveTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {

            String sourceNumber = serialStartInput.getText().toString();
            // Only one leading zero is removed before parsing.
            if (sourceNumber.startsWith("0")) {
                sourceNumber = sourceNumber.substring(1);
            }
            long sourceNo = 0;
            try {
                // When parsing fails, sourceNo stays 0, so the numbers become the "+code" followed
                // by 0, 1, 2 and so on.
                sourceNo = Long.parseLong(sourceNumber);
            } catch (NumberFormatException exp) {
                Log.e("serial", exp.toString());
            }

            long i;

            progressDialog.setMax(Integer.parseInt(quantityInput.getText().toString()));

            // The quantity is parsed again on every pass, so the loop runs as many times as the
            // field's integer value.
            for (i = 0; i < Integer.parseInt(quantityInput.getText().toString()); i++) {
                // Start "07911123450", quantity 3, code "+44": the numbers are "+447911123450",
                // "+447911123451" and "+447911123452".
                String temp = String.valueOf(sourceNo + i);
                String tempNumber = countryPicker.getSelectedCountryCodeWithPlus() + temp;
                serialNumbers.add(tempNumber);
                Log.e("serial", tempNumber);
                // The name uses the zero-based index, not the number: the three contacts above are
                // named prefix+"0", prefix+"1" and prefix+"2".
                saveContact(tempNumber, Prefs.getString("save_sufix", "~WA-S~") + i);
            }

            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            Utils.showToast(WPContact.this, "Numbers Saved Successfully");
            progressDialog.dismiss();


        }


        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(WPContact.this);
            progressDialog.setTitle("Data Inserting");
            progressDialog.setMessage("Please wait...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.show();
            progressDialog.setCancelable(false);
        }
    }

    /**
     * Saves every contact of contactSource's stored list, normalizing each number to "+code..."
     * form and naming it with the save prefix plus the stored name; short numbers are skipped.
     */
    private class FileSaveTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {

            ArrayList<Contact> attachesList = contactSource.getUsers();
            // The maximum counts every stored contact, including those later skipped or already
            // present.
            progressDialog.setMax(attachesList.size());
            for (int i = 0; i < attachesList.size(); i++) {
                String number = "";
                // Same normalization as GroupSaveTask: strip the first "+", then a leading "00" or
                // single "0", prepend "+code" when the code is missing, and add "+" when still
                // absent.
                number = String.valueOf(attachesList.get(i).getNumber()).replaceFirst("[+]", "");
                if (number.startsWith("00")) {
                    number = number.substring(2);
                } else if (number.startsWith("0")) {
                    number = number.substring(1);
                }
                if (!number.startsWith(countryPicker.getSelectedCountryCode())) {
                    number = countryPicker.getSelectedCountryCodeWithPlus() + number;
                }
                if (!number.startsWith("+")) {
                    number = "+" + number;
                }
                // Numbers of nine characters or fewer after normalization are not saved.
                if (number.length() > 9) {
                    saveContact(number, Prefs.getString("save_sufix", "~WA-S~") + attachesList.get(i).getName());
                    Log.e("serial", number);
                }
            }

            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            Utils.showToast(WPContact.this, "Numbers Saved Successfully");
            progressDialog.dismiss();


        }


        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(WPContact.this);
            progressDialog.setTitle("Data Inserting");
            progressDialog.setMessage("Please wait...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.show();
            progressDialog.setCancelable(false);
        }
    }

    /**
     * Collects prefixed contacts of the chosen account type into foundContacts and savedNumbers,
     * writes them to a WA_List CSV, then writes every stored contact whose normalized number is
     * not among them to an NWA_List CSV, and reports the count on progressView.
     */
    private class ExtractContactsTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {

            // Both lists are cleared so a repeated extraction does not add to the previous run's
            // results.
            foundContacts.clear();
            savedNumbers.clear();
            String account_type = "";
            if (businessRadio.isChecked()) {
                account_type = "com.whatsapp.w4b";
            }
            // The normal radio is tested last, so its account type wins if both read as checked.
            if (normalRadio.isChecked()) {
                account_type = "com.whatsapp";
            }
            ContentResolver cr = getContentResolver();
            // Only the raw contacts whose ACCOUNT_TYPE equals the chosen type are returned, with
            // their raw ID and aggregate CONTACT_ID.
            Cursor contacts = cr.query(
                    ContactsContract.RawContacts.CONTENT_URI,
                    new String[]{ContactsContract.RawContacts._ID, ContactsContract.RawContacts.CONTACT_ID},
                    ContactsContract.RawContacts.ACCOUNT_TYPE + "= ?",
                    new String[]{account_type}, null);

            int count = contacts.getCount();

            if (contacts != null && count > 0 && contacts.moveToFirst()) {

                do {

                    String contact_id = contacts.getString(contacts.getColumnIndex(ContactsContract.RawContacts.CONTACT_ID));

                    if (contact_id != null) {

                        // Phone rows are fetched by aggregate CONTACT_ID, so they can include
                        // numbers contributed by other accounts; only the first returned row is
                        // used.
                        Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME},
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contact_id}, null);
                        pCur.moveToFirst();

                        if (pCur != null && pCur.getCount() > 0) {

                            pCur.moveToFirst();
                            final String displayName = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                            final String contactNumber = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            // contains rather than startsWith, so a prefix anywhere in the display
                            // name counts as a match.
                            if (displayName.contains(Prefs.getString("save_sufix", "~WA-S~"))) {
                                // Removing "(", ")", spaces and dashes turns "+44 7911 123-456"
                                // into "+447911123456", the form the stored list is compared
                                // against below.
                                foundContacts.add(new Contact2(displayName, contactNumber.replaceAll("[() -]", "")));
                                savedNumbers.add(contactNumber.replaceAll("[() -]", ""));
                                // statusText may only be touched on the UI thread, so each match
                                // is posted there and the label shows the latest one during the
                                // scan.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        statusText.setText("Name = " + displayName + "  Number = " + contactNumber);
                                    }
                                });
                            }
                        }
                        pCur.close();
                    }
                } while (contacts.moveToNext());
                Log.e("contact_found", String.valueOf(foundContacts.size()));
            }
            contacts.close();

            // The stored list is read after the scan so savedNumbers is complete before any
            // comparison.
            ArrayList<Contact> attachesList = contactSource.getUsers();
            ArrayList<Contact> tmpContactList = new ArrayList<>();

            for (int i = 0; i < attachesList.size(); i++) {
                // Normalized as the save tasks store it, in the stripped form of savedNumbers:
                // with picker code "44", "07911 123456" becomes "+447911123456".
                String number = String.valueOf(attachesList.get(i).getNumber()).replaceAll("[() -]", "").replaceFirst("[+]", "").replaceFirst("^00?", "");
                if (!number.startsWith(countryPicker.getSelectedCountryCode())) {
                    // The code is prepended without "+" here, because the comparison below adds
                    // "+" in front of every number.
                    number = countryPicker.getSelectedCountryCode() + number;
                }
                Log.e("attach list", "+" + number);
                if (!savedNumbers.isEmpty()) {
                    Log.e("tmp list", String.valueOf(savedNumbers.get(0)));
                }
                // A stored number counts as found only if its normalized form equals one of the
                // stripped numbers in savedNumbers exactly. Every other number goes into the NWA
                // export.
                if (!savedNumbers.contains("+" + number)) {
                    tmpContactList.add(attachesList.get(i));
                }
            }

            try {
                // The found list is written first, then the not-found list; each export handles
                // its own I/O errors, so this catch sees only other exceptions.
                exportWaList(foundContacts);
                exportNwaList(tmpContactList);
            } catch (Exception e) {
                Log.e("file error", e.toString());
                Utils.showToast(WPContact.this, e.toString());
            }


            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            progressView.stopSpinning();
            // The progress view's value and text both show the number of prefixed contacts found.
            progressView.setValueAnimated(foundContacts.size());
            progressView.setTextMode(TextMode.TEXT); // text mode will show text
            progressView.setText("Contact Found:" + foundContacts.size());

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The status always reports the count; the alert dialog appears only when at
                    // least one contact was found, and its OK button just closes it.
                    statusText.setText("Status: Contact Found= " + foundContacts.size() + "\nFile Saved to WA-SENDER Folder");
                    if (foundContacts.size() > 0) {
                        new AlertDialog.Builder(WPContact.this)
                                .setTitle(" Contact Found= " + foundContacts.size())
                                .setMessage("File Saved to RB-FILTER NUMBERS Folder")
                                .setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                })
                                .show();
                    }

                }
            });


        }


        @Override
        protected void onPreExecute() {

            // The view spins with "Loading..." until onPostExecute stops it and shows the count.
            progressView.spin();
            progressView.setShowTextWhileSpinning(true);
            progressView.setTextMode(TextMode.TEXT);
            progressView.setText("Loading...");

        }
    }
}
