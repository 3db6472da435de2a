/*
 * Runs the home screen and its bulk-send flow. onCreate sets up the Prefs store that the send loop
 * and the helpers below read. It then wires every button to onClick and stores this instance in
 * current, so showSmsTab can reach it from other screens. The sending panel reads the selected
 * numbers from BulkSmsDao. sendToSelected writes a job row plus one row per number, then sendNext
 * steps through the list on the main-thread handler, launching the chat app for one number per
 * step with the chosen delay between. The static helpers turn a typed number into full
 * international digits and build the intents that open the chat app, showing a toast when no app
 * can handle them.
 */
package com.dranotix.app.whatsappbulksms.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dranotix.app.whatsappbulksms.R;
import com.dranotix.app.whatsappbulksms.Utils;
import com.dranotix.app.whatsappbulksms.adapter.FileChooserActivity;
import com.dranotix.app.whatsappbulksms.data.BulkSmsDao;
import com.dranotix.app.whatsappbulksms.data.BulkSmsDbHelper;
import com.dranotix.app.whatsappbulksms.db.RadarDbHelper;
import com.dranotix.app.whatsappbulksms.model.Contact;
import com.dranotix.app.whatsappbulksms.model.Contact2;
import com.dranotix.app.whatsappbulksms.model.ContactEntry;
import com.dranotix.app.whatsappbulksms.model.ContactFileReader;
import com.pixplicity.easyprefs.library.Prefs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * The home screen: opens every other screen, imports a contacts file, opens a direct chat and holds
 * the sending panel that sends one message to every selected number.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code that onActivityResult checks to recognise the file chooser's reply.
     */
    static final int REQUEST_IMPORT = 1;
    /**
     * Set at the end of onCreate and cleared in onDestroy only while it still points at this
     * instance, so an older instance being destroyed never clears a newer one.
     */
    private static MainActivity current;

    /**
     * Bound to the main looper, so every delayed send step runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    View menuLayout, sendLayout;
    EditText chatNumberInput, messageInput, delayInput;
    TextView selectedText;
    ListView selectedList;
    BulkSmsDao dao;
    /**
     * Reloaded from the database by showSendingPanel and sendToSelected before each use, so it
     * follows the stored selection rather than what was loaded earlier.
     */
    List<Contact> selectedNumbers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must run before the Prefs reads below; "pkg", "countryCode", "attachment", "mob" and
        // "d_counter" are all read or written through this store.
        new Prefs.Builder()
                .setContext(this)
                .setMode(Context.MODE_PRIVATE)
                .setPrefsName("BSP")
                .setUseDefaultSharedPreference(true)
                .build();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The action bar title is hidden and the toolbar's own title view shows the app name
        // instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.app_name);

        dao = new BulkSmsDao(this);
        menuLayout = findViewById(R.id.layout_menu);
        sendLayout = findViewById(R.id.layout_send);
        chatNumberInput = findViewById(R.id.et_chat_number);
        messageInput = findViewById(R.id.et_message);
        delayInput = findViewById(R.id.et_delay);
        selectedText = findViewById(R.id.tv_selected);
        selectedList = findViewById(R.id.lv_selected);
        // Every listed button shares this activity as its listener and onClick dispatches by view
        // id, so a new button needs both an entry here and a case there.
        int[] buttons = {R.id.btn_open_chat, R.id.btn_send_panel, R.id.btn_import, R.id.btn_select_numbers,
                R.id.btn_phone_contacts, R.id.btn_groups, R.id.btn_templates, R.id.btn_phone_book,
                R.id.btn_recent_calls, R.id.btn_saved_chats, R.id.btn_status_saver,
                R.id.btn_contact_extractor, R.id.btn_settings, R.id.btn_template, R.id.btn_send};
        for (int id : buttons) {
            findViewById(id).setOnClickListener(this);
        }
        current = this;
    }

    @Override
    protected void onDestroy() {
        if (current == this) {
            current = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the list each time the panel is visible on resume, so selection changes saved
        // while the user was away are shown.
        if (sendLayout.getVisibility() == View.VISIBLE) {
            showSendingPanel();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the sending panel and returns to the menu; only when the menu is
        // showing does it leave the activity.
        if (sendLayout.getVisibility() == View.VISIBLE) {
            sendLayout.setVisibility(View.GONE);
            menuLayout.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Brings the sending panel of the running MainActivity to the front. Pickers call it from
     * background threads, so the work is posted to the main thread.
     */
    public static void showSmsTab() {
        // A new main-looper Handler is made for each call, and if no MainActivity is alive when
        // the post runs, the call does nothing.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (current != null) {
                    current.showSendingPanel();
                }
            }
        });
    }

    /**
     * Switches to the panel and rebuilds the list from dao.getSelectedNums, replacing
     * selectedNumbers; each row reads "name  number" with two spaces, and three contacts give the
     * label "3 numbers selected".
     */
    void showSendingPanel() {
        menuLayout.setVisibility(View.GONE);
        sendLayout.setVisibility(View.VISIBLE);
        selectedNumbers = dao.getSelectedNums();
        List<String> rows = new ArrayList<>();
        for (Contact contact : selectedNumbers) {
            rows.add(contact.getName() + "  " + contact.getNumber());
        }
        selectedText.setText(selectedNumbers.size() + " numbers selected");
        selectedList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }

    @Override
    public void onClick(View v) {
        // Each case returns after its action, so one click runs one action; ids with no case do
        // nothing.
        switch (v.getId()) {
            case R.id.btn_open_chat:
                openDirectChat();
                return;
            case R.id.btn_send_panel:
                showSendingPanel();
                return;
            case R.id.btn_import:
                startActivityForResult(new Intent(this, FileChooserActivity.class), REQUEST_IMPORT);
                return;
            case R.id.btn_select_numbers:
                // Both pickers receive "group" as the string "false" rather than a boolean, plus
                // the key "titel" spelled as written.
                startActivity(new Intent(this, SelectNumbers.class).putExtra("group", "false").putExtra("titel", "Select Numbers"));
                return;
            case R.id.btn_phone_contacts:
                startActivity(new Intent(this, Phonecontact.class).putExtra("group", "false").putExtra("titel", "Select Numbers"));
                return;
            case R.id.btn_groups:
                startActivity(new Intent(this, ManageGroup.class));
                return;
            case R.id.btn_templates:
                startActivity(new Intent(this, ManageTemplates.class));
                return;
            case R.id.btn_phone_book:
                startActivity(new Intent(this, PhoneBook.class));
                return;
            case R.id.btn_recent_calls:
                startActivity(new Intent(this, RecentCalls.class));
                return;
            case R.id.btn_saved_chats:
                startActivity(new Intent(this, SavedChats.class));
                return;
            case R.id.btn_status_saver:
                startActivity(new Intent(this, StatusSaver.class));
                return;
            case R.id.btn_contact_extractor:
                startActivity(new Intent(this, WPContact.class));
                return;
            case R.id.btn_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                return;
            case R.id.btn_template:
                showTemplatePicker();
                return;
            case R.id.btn_send:
                sendToSelected();
        }
    }

    /**
     * Opens the chat with the typed number and keeps it as a saved chat.
     */
    void openDirectChat() {
        // isFieldFilled has already marked the empty field with an error, so returning here leaves
        // that message showing.
        if (!Utils.isFieldFilled(chatNumberInput)) {
            return;
        }
        // With the default country code "92", "0300 1234567" becomes "923001234567", while "+44 20
        // 1234" keeps its own code and becomes "44201234".
        String number = fullNumber(chatNumberInput.getText().toString());
        // The target app comes from the "pkg" preference, or "com.whatsapp" when unset.
        openChatInPackage(this, number, Prefs.getString("pkg", "com.whatsapp"));
        // The saved chat gets an empty name and the number with "+" in front, unlike the plain
        // digits passed to the chat app.
        new RadarDbHelper(this).insertContact(new Contact2("", "+" + number));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, a cancelled chooser and a missing result Intent are all ignored.
        if (requestCode != REQUEST_IMPORT || resultCode != RESULT_OK || data == null) {
            return;
        }
        try {
            // The chosen path arrives in the "file_chooser" extra; any exception from reading or
            // storing is shown as a toast by the catch below.
            ArrayList<ContactEntry> entries = ContactFileReader.readContacts(this, data.getStringExtra("file_chooser"));
            // Returning before the delete keeps the stored contacts when the file yields none.
            if (entries.isEmpty()) {
                Utils.showToast(this, "No contacts found in the file");
                return;
            }
            // Import replaces rather than merges: all stored users are deleted first. An exception
            // during the inserts skips close and leaves only the entries inserted so far.
            dao.open().deleteAllUsers();
            for (ContactEntry entry : entries) {
                dao.insertUser(entry);
            }
            dao.close();
            Utils.showToast(this, entries.size() + " contacts imported");
        } catch (Exception e) {
            Utils.showToast(this, "Import failed: " + e.getMessage());
        }
    }

    /**
     * Lists the saved templates; a tap puts the template's text into the message.
     */
    void showTemplatePicker() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_select_template, null);
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setView(view);
        ((TextView) view.findViewById(R.id.dialog_titel)).setText("Select Template");
        final List<HashMap<String, String>> templates = new ArrayList<>();
        // Columns are read by position, index 1 as the title and index 2 as the text, so this
        // depends on the templates table keeping that column order.
        Cursor cursor = new BulkSmsDbHelper(this).getReadableDatabase().rawQuery("SELECT  * FROM templates ", null);
        while (cursor.moveToNext()) {
            HashMap<String, String> row = new HashMap<>();
            row.put("titel", cursor.getString(1));
            row.put("temp_text", cursor.getString(2));
            // A one-based row number for display: the first row shows "1".
            row.put("listview_position", String.valueOf(cursor.getPosition() + 1));
            templates.add(row);
        }
        cursor.close();
        ListView listView = view.findViewById(R.id.lv_select_temp);
        // The three map keys bind in order to the three views: titel to titel, temp_text to
        // temp_text, listview_position to lvposition.
        listView.setAdapter(new SimpleAdapter(this, templates, R.layout.template_item,
                new String[]{"titel", "temp_text", "listview_position"}, new int[]{R.id.titel, R.id.temp_text, R.id.lvposition}));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // position indexes templates directly because the adapter was built from this same
                // list.
                messageInput.setText(templates.get(position).get("temp_text"));
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.bt_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Records the job, then sends the message to each selected number in turn with the delay
     * between, marking each sent and counting it in "d_counter".
     */
    void sendToSelected() {
        final String message = messageInput.getText().toString();
        // Re-read here so the send uses the current stored selection, not what the panel last
        // displayed.
        selectedNumbers = dao.getSelectedNums();
        if (message.trim().isEmpty()) {
            Utils.showToast(this, "Please enter a message");
            return;
        }
        if (selectedNumbers.isEmpty()) {
            Utils.showToast(this, "Please select numbers to send to");
            return;
        }
        // A blank delay means no pause. The value is later parsed as whole seconds, so text that
        // is not a whole number makes Long.parseLong throw after the job rows are written.
        String delay = delayInput.getText().toString().trim().isEmpty() ? "0" : delayInput.getText().toString().trim();
        // The timestamp both names the job and is stored with it, so jobs started within the same
        // second get the same name.
        String dateTime = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss").format(Calendar.getInstance().getTime());
        final String jobName = "Job " + dateTime;
        String total = String.valueOf(selectedNumbers.size());
        // The job row and one row per number, each flagged "false", are written before the first
        // send, so the job exists even if sending stops part way.
        dao.insertJob(jobName, message, delay, total, "0", total, dateTime);
        for (Contact contact : selectedNumbers) {
            dao.insertLastJob(jobName, contact.getName(), contact.getNumber(), "false");
        }
        dao.close();
        // The loop gets its own copy of the list, so later reloads of selectedNumbers do not
        // change this run; a delay of "5" gives 5000 ms between sends.
        sendNext(jobName, message, new ArrayList<>(selectedNumbers), 0, Long.parseLong(delay) * 1000);
    }

    /**
     * Sends to the number at index, records it, then schedules itself for index + 1 after
     * delayMillis, so the sends form a chain of posts rather than a blocking loop. With three
     * numbers, steps 0, 1 and 2 send and step 3 shows "3 messages sent", a count of the list
     * whether or not each launch succeeded.
     */
    private void sendNext(final String jobName, final String message, final List<Contact> numbers,
                          final int index, final long delayMillis) {
        if (index >= numbers.size()) {
            Utils.showToast(this, numbers.size() + " messages sent");
            return;
        }
        Contact contact = numbers.get(index);
        sendToPhone(this, fullNumber(contact.getNumber()), message, Prefs.getString("pkg", "com.whatsapp"));
        // The job row is matched by the number as stored, not by the fullNumber form given to the
        // chat app.
        dao.updateJobStatus(contact.getNumber(), jobName);
        // A running total kept across all jobs; nothing here resets it.
        Prefs.putInt("d_counter", Prefs.getInt("d_counter", 0) + 1);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendNext(jobName, message, numbers, index + 1, delayMillis);
            }
        }, delayMillis);
    }

    /**
     * The number with its country code: one written with "+" or "00" is taken as written; any other
     * gets the saved code in front of its digits, leading zeros dropped.
     */
    public static String fullNumber(String number) {
        String typed = number.trim();
        // Every non-digit is removed, then any leading zeros, so a "00" prefix disappears too:
        // "0044 20 1234" becomes "44201234".
        String digits = typed.replaceAll("[^0-9]", "").replaceFirst("^0+", "");
        // The country code is "92" when no "countryCode" preference is saved.
        return typed.matches("^(\\+|00).*") ? digits : Prefs.getString("countryCode", "92") + digits;
    }

    /**
     * Opens the chat app's chat with a number that already holds its country code.
     */
    public static void openChatInPackage(Context context, String number, String pkg) {
        // The number goes into the link unencoded, so it should be digits only, as fullNumber
        // returns.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send?phone=" + number));
        startChat(context, intent.setPackage(pkg));
    }

    /**
     * Sends the message to the number's full form (fullNumber): one without "+" or "00" gets the
     * saved country code in front.
     */
    public static void sendMessageViaPackage(Context context, String number, String message, String pkg) {
        sendToPhone(context, fullNumber(number), message, pkg);
    }

    /**
     * Opens the chat with a number that already holds its country code with the message, or sends
     * the attachment that Settings holds with the message as its caption.
     */
    private static void sendToPhone(Context context, String phone, String message, String pkg) {
        // An empty "attachment" preference selects the text-only link; any other value is parsed
        // as a content Uri.
        String attachment = Prefs.getString("attachment", "");
        Intent intent;
        if (attachment.isEmpty()) {
            // Uri.encode keeps spaces, "&" and line breaks in the message from breaking the text
            // parameter.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send?phone=" + phone + "&text=" + Uri.encode(message)));
        } else {
            Uri uri = Uri.parse(attachment);
            String type = context.getContentResolver().getType(uri);
            // The "jid" extra names the recipient as the phone followed by "@s.whatsapp.net", and
            // the read grant lets the chat app open the attached Uri.
            intent = new Intent(Intent.ACTION_SEND)
                    .setType(type == null ? "*/*" : type)
                    .putExtra(Intent.EXTRA_STREAM, uri)
                    .putExtra(Intent.EXTRA_TEXT, message)
                    .putExtra("jid", phone + "@s.whatsapp.net")
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // setPackage limits the intent to the chosen app; when that app is missing, startChat
        // shows a toast instead of crashing.
        startChat(context, intent.setPackage(pkg));
    }

    /**
     * Opens a chat with the support number that Login shows.
     */
    public static void openWhatsAppChat(Context context) {
        // The "+" is stripped because openChatInPackage puts the number straight into the link;
        // the default applies only when "mob" is unset.
        openChatInPackage(context, Prefs.getString("mob", "+920000000000").replace("+", ""), Prefs.getString("pkg", "com.whatsapp"));
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers pass a non-activity Context; only
     * ActivityNotFoundException is caught.
     */
    private static void startChat(Context context, Intent intent) {
        try {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "The chat app is not installed", Toast.LENGTH_LONG).show();
        }
    }
}
