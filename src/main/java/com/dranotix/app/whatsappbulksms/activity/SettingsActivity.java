/*
 * Shows and edits the app's stored settings: the target package, online or offline sending, a
 * country calling code, a device id kept in Firestore, and a predefined message with an optional
 * attachment. onCreate reads each value from Prefs to fill the labels and set the switches, and
 * only then attaches listeners. Switch changes go through onCheckedChanged, and dialog
 * confirmations go through onClick; both write to Prefs at once and update the static TextViews.
 * The message dialog launches a document picker with request code 7, and onActivityResult stores
 * the picked Uri and previews it with Glide.
 */
package com.dranotix.app.whatsappbulksms.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.pixplicity.easyprefs.library.Prefs;

import com.google.firebase.firestore.FirebaseFirestore;
import com.hbb20.CountryCodePicker;
import com.dranotix.app.whatsappbulksms.R;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

/**
 * The activity is its own click and checked-change listener, so both callbacks dispatch on the
 * view id. Every setting is read and written through the Prefs singleton by string key.
 */
public class SettingsActivity extends AppCompatActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    /**
     * These TextView fields are static, so they hold the views of the most recently created
     * instance; each onCreate reassigns them before use.
     */
    static TextView macText;
    static TextView codeAreaText;
    static TextView messageText;
    static TextView messageTitleText;
    LinearLayout codeAreaLayout,macLayout;
    LinearLayout predefinedTextLayout;
    ImageButton editMessageButton;
    static TextView sendingTypeText;
    Switch themeSwitch, onlineSwitch,predefinedMessageSwitch;
    static TextView appNameText;
    /**
     * Holds the stored "pkg" value only for the check in onCreate; nothing else reads it.
     */
    String currentPackage =null;
    /**
     * whatsAppPackage and businessPackage are the two ids stored under "pkg" and passed to
     * isPackageInstalled; "pkg" falls back to whatsAppPackage when unset.
     */
    String whatsAppPackage = "com.whatsapp";
    String businessPackage = "com.whatsapp.w4b";
    /**
     * attachmentImage and deleteAttachmentButton are assigned only when the message dialog is
     * inflated and are null until then, which onActivityResult checks.
     */
    ImageView attachmentImage;
    ImageView deleteAttachmentButton;

    /**
     * Set from the picker result in onActivityResult and used there to save and preview the file.
     */
    Uri selectedFileUri = null;
    /**
     * Returns a display name for uri. For content Uris it asks the resolver for
     * OpenableColumns.DISPLAY_NAME; if that gives nothing, or the scheme differs, it uses the last
     * path segment, so a path of /storage/docs/a.pdf gives a.pdf. uri must have a scheme, because
     * the first comparison calls equals on it.
     */
    public String getFileName(Uri uri) {
        String result = null;
        if (uri.getScheme().equals("content")) {
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            try {
                // moveToFirst is false for an empty cursor, which leaves result null so the path
                // fallback runs.
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            } finally {
                // The finally block closes the cursor even when getColumnIndex or getString
                // throws.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        if (result == null) {
            result = uri.getPath();
            // With no slash in the path, cut is -1 and the whole path is returned.
            int cut = result.lastIndexOf('/');
            if (cut != -1) {
                result = result.substring(cut + 1);
            }
        }
        return result;
    }

    Toolbar toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getActionBar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle("Settings");
        appNameText = (TextView) findViewById(R.id.app_name);
        codeAreaText = (TextView) findViewById(R.id.txt_code_area);
        messageText = (TextView) findViewById(R.id.message_text);
        messageTitleText = (TextView) findViewById(R.id.message_text_titel);
        macText = (TextView) findViewById(R.id.txt_mac);
        sendingTypeText = findViewById(R.id.sending_type);
        // The stored id is shown as-is and is blank when unset; the country code shows "92" until
        // one is chosen.
        macText.setText(Prefs.getString("id",""));
        codeAreaText.setText(Prefs.getString("countryCode","92"));
        codeAreaLayout = (LinearLayout) findViewById(R.id.set_code_area);
        macLayout = (LinearLayout) findViewById(R.id.set_mac);
        predefinedTextLayout = findViewById(R.id.layout_predefiend_text);
        editMessageButton = findViewById(R.id.btn_edit_message_text);
        themeSwitch = (Switch) findViewById(R.id.switch_theme);
         onlineSwitch = (Switch) findViewById(R.id.switch_offOn);

        predefinedMessageSwitch = findViewById(R.id.switch_predefiend_message);
        currentPackage = "";
        currentPackage = Prefs.getString("pkg",whatsAppPackage);
        // The listener is detached around setChecked and then attached again, so restoring the
        // stored state does not run onCheckedChanged, recheck installation or rewrite "pkg".
        if(!currentPackage.equals("") && currentPackage.equals(businessPackage)){

            themeSwitch.setOnCheckedChangeListener(null);

            themeSwitch.setChecked(true);

            themeSwitch.setOnCheckedChangeListener(this);
            appNameText.setText("WhatsUp Business");
        } else{
            appNameText.setText("WhatsUp");

        }
        // "ST" defaults to "Online", so a fresh install shows this switch on; any other stored
        // value leaves the switch as the layout sets it.
        if(Prefs.getString("ST","Online").equals("Online") ){

            onlineSwitch.setOnCheckedChangeListener(null);

            onlineSwitch.setChecked(true);

            onlineSwitch.setOnCheckedChangeListener(this);

        }
        sendingTypeText.setText(Prefs.getString("ST","Online"));

        // When the flag is "true" the switch is turned on without firing its handler, and the
        // message is shown; the colors set here can be replaced by the block below, which runs
        // afterwards.
        if(Prefs.getString("is_predefiend","").equals("true") ){

            predefinedMessageSwitch.setOnCheckedChangeListener(null);

            predefinedMessageSwitch.setChecked(true);

            predefinedMessageSwitch.setOnCheckedChangeListener(this);


            if (Build.VERSION.SDK_INT >= 21) {
                editMessageButton.setColorFilter(Color.parseColor("#757575"));
            }

            messageText.setTextColor(Color.parseColor("#4e4e4e"));
            messageTitleText.setTextColor(Color.parseColor("#00baf2"));
            messageText.setText(Prefs.getString("predefiend_message",""));

        }

        // The message colors here depend only on whether a message is stored, not on the switch,
        // and they override those set just above. For example, a stored message with the flag
        // "false" still shows the active colors, with "#06da62" for the title.
        if(!Prefs.getString("predefiend_message","").equals("")){
            if (Build.VERSION.SDK_INT >= 21) {
                editMessageButton.setColorFilter(Color.parseColor("#757575"));
            }

            messageText.setTextColor(Color.parseColor("#4e4e4e"));
            messageTitleText.setTextColor(Color.parseColor("#06da62"));
            messageText.setText(Prefs.getString("predefiend_message",""));
        }else{
            if (Build.VERSION.SDK_INT >= 21) {
                editMessageButton.setColorFilter(Color.parseColor("#b5b5b5"));
            }

            messageText.setTextColor(Color.parseColor("#b5b5b5"));
            messageTitleText.setTextColor(Color.parseColor("#b5b5b5"));
        }
        // Listeners are attached only after every initial state is set, so loading the prefs
        // triggers no handler. onClick has no case for the two switch ids, so their click
        // listeners have no effect there.
        codeAreaLayout.setOnClickListener(this);
        macLayout.setOnClickListener(this);
        editMessageButton.setOnClickListener(this);
        themeSwitch.setOnClickListener(this);
        themeSwitch.setOnCheckedChangeListener(this);
        onlineSwitch.setOnClickListener(this);
        onlineSwitch.setOnCheckedChangeListener(this);
        predefinedMessageSwitch.setOnCheckedChangeListener(this);
        // The id row is made visible only when "status" is "1"; otherwise it keeps its visibility
        // from the layout.
        if(Prefs.getString("status","").equals("1")){
            macLayout.setVisibility(View.VISIBLE);
        }

    }
    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which maps
     * to false; the returned info and its GET_META_DATA contents are ignored.
     */
    public boolean isPackageInstalled(String packagename) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    /**
     * Returns true for every item, so all items count as handled, including ids other than home.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
        }
        return true;
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    /**
     * Reads each switch's isChecked through its field rather than isOn; both carry the same state
     * while this handler runs.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isOn) {

        switch (compoundButton.getId()) {
            case R.id.switch_theme:
                // When the chosen package is missing, only a toast appears: the switch stays where
                // the user put it, and "pkg" and the label keep their previous values.
                if (themeSwitch.isChecked()) {
                    if (isPackageInstalled(businessPackage)) {
                        appNameText.setText("WhatsApp Business");
                        Prefs.putString("pkg", businessPackage);
                    } else {
                        Toast.makeText(SettingsActivity.this, "Please install WhatsApp Business on your phone", Toast.LENGTH_LONG).show();
                    }
                } else {
                    if (isPackageInstalled(whatsAppPackage)) {
                        appNameText.setText("WhatsApp");
                        Prefs.putString("pkg", whatsAppPackage);
                    } else {
                        Toast.makeText(SettingsActivity.this, "Please install Whatsapp on your phone", Toast.LENGTH_LONG).show();

                    }
                }
                break;
            case R.id.switch_offOn:

                // Sending type is stored as the literal strings "Online" or "Offline", and the
                // label is read back from Prefs after the write.
                if(onlineSwitch.isChecked()){
                    Prefs.putString("ST","Online");
                }else{
                    Prefs.putString("ST","Offline");
                }
                sendingTypeText.setText(Prefs.getString("ST","Online"));
                break;
            case R.id.switch_predefiend_message:

                // Turning the switch on writes the flag and the active colors but leaves the
                // message text alone. Turning it off greys the controls and keeps the stored
                // message, so the message stays available if the switch is turned on again.
                if(predefinedMessageSwitch.isChecked()){
                    Prefs.putString("is_predefiend","true");

                    if (Build.VERSION.SDK_INT >= 21) {
                        editMessageButton.setColorFilter(Color.parseColor("#757575"));
                    }

                    messageText.setTextColor(Color.parseColor("#4e4e4e"));
                    messageTitleText.setTextColor(Color.parseColor("#00baf2"));


                }else{

                    predefinedTextLayout.setAlpha(1);

                    Prefs.putString("is_predefiend","false");

                    if (Build.VERSION.SDK_INT >= 21) {
                        editMessageButton.setColorFilter(Color.parseColor("#b5b5b5"));
                    }

                    messageText.setTextColor(Color.parseColor("#b5b5b5"));
                    messageTitleText.setTextColor(Color.parseColor("#b5b5b5"));
                }
                break;

        }
    }

    /**
     * Each case inflates a fresh layout into a non-cancelable AlertDialog, so only its buttons
     * close it. The Cancel handlers are empty and rely on the dialog's default dismissal.
     */
    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder;
        AlertDialog dailog;
        switch (v.getId()) {
            
            case R.id.set_code_area:
                LayoutInflater inflater = getLayoutInflater();
                View view = inflater.inflate(R.layout.dailog_code_area, null);
                final CountryCodePicker countryCodePicker;

             countryCodePicker = (CountryCodePicker) view.findViewById(R.id.spinner2);
                // Use the Builder class for convenient dialog construction
                builder = new AlertDialog.Builder(this);
                builder.setTitle("Choose your country code");
                builder.setView(view);
                builder.setCancelable(false);
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
                // Add the button
                builder.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // The code is saved and displayed in whatever form the picker returns, and
                        // replaces the "92" default used in onCreate.
                        Prefs.putString("countryCode",countryCodePicker.getSelectedCountryCode());
                        codeAreaText.setText(countryCodePicker.getSelectedCountryCode());
                        Toast.makeText(SettingsActivity.this, "Area code changed successfully", Toast.LENGTH_SHORT).show();
                    }
                });
                // Create the AlertDialog object
                dailog = builder.create();
                dailog.show();
                break;
            case R.id.set_mac:
                LayoutInflater inflater1 = getLayoutInflater();
                View view1 = inflater1.inflate(R.layout.dailog_mac, null);
                final EditText macInput;
                macInput = (EditText) view1.findViewById(R.id.et_mac);
                macInput.setText(Prefs.getString("id",""));
                // Use the Builder class for convenient dialog construction
                builder = new AlertDialog.Builder(this);
                builder.setTitle("Enter New Phone MAC Address");
                builder.setView(view1);
                builder.setCancelable(false);
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
                // Add the button
                builder.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // Only the length is checked, so any input of 17 or more characters
                        // passes. For example, "AA:BB:CC:DD:EE:FF" has 17 characters and goes on,
                        // while the same 12 hex digits without separators show the error toast.
                        if(macInput.getText().toString().length()>16){
                                    // Updates the "mac" field of the Customers document whose id
                                    // is stored under "bid", with "bid" itself used when unset.
                                    // Firestore's update fails when that document does not exist,
                                    // and nothing local changes until it succeeds.
                                    Task<Void> cityRef = FirebaseFirestore.getInstance().collection("Customers").document(Prefs.getString("bid","bid"))
                                            .update("mac",macInput.getText().toString());
                                    cityRef.addOnSuccessListener(new OnSuccessListener<Void>() {
                                        @Override
                                        public void onSuccess(Void success) {
                                            // On success, the new id is stored, "status" is set to
                                            // "0" and "isLogin" to false, and Login is started;
                                            // this activity is not finished and stays on the back
                                            // stack.
                                            Prefs.putString("id",macInput.getText().toString());
                                            macText.setText(macInput.getText().toString());
                                            Toast.makeText(SettingsActivity.this,"MAC changed successfully",Toast.LENGTH_SHORT).show();
                                            Prefs.putString("status","0");
                                            Prefs.putBoolean("isLogin",false);
                                            Intent in = new Intent(SettingsActivity.this,Login.class);
                                            startActivity(in);


                                        }
                                    });
                                    // On failure the stored id, status and login flag are left
                                    // unchanged, and only a toast appears.
                                    cityRef.addOnFailureListener(new OnFailureListener() {
                                        @Override
                                        public void onFailure( Exception e) {
                                            Toast.makeText(SettingsActivity.this, "MAC Not Changed, Operation Unsuccessful", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                        }else{
                            Toast.makeText(SettingsActivity.this, "Enter Valid MAC Address", Toast.LENGTH_SHORT).show();
                        }


                    }
                });
                // Create the AlertDialog object
                dailog = builder.create();
                dailog.show();

                break;
            case R.id.btn_edit_message_text:
                // The dialog opens only when the flag is exactly "true"; otherwise the else branch
                // reads the pref and discards it, so the button does nothing.
                String is_pre = Prefs.getString("is_predefiend","");

                if(is_pre.equals("true")) {
                    View messageView = getLayoutInflater().inflate(R.layout.dailog_setpredefiend_message, null);
                    final EditText messageInput = messageView.findViewById(R.id.et_messae);
                    attachmentImage = messageView.findViewById(R.id.attachment);
                    deleteAttachmentButton = messageView.findViewById(R.id.delete);
                    // The thumbnail is 60 by 60 with no attachment and 110 by 110 with one; layout
                    // params take pixels, so the on-screen size varies with screen density.
                    attachmentImage.getLayoutParams().height = 60;
                    attachmentImage.getLayoutParams().width = 60;
                    String uriOfImage = Prefs.getString("attachment","");
                    // An empty stored string gives an empty Uri, which is why loading is gated on
                    // the string rather than on the Uri.
                    Uri uri = Uri.parse(uriOfImage);


                  if(!uriOfImage.equals("")){

                      RequestBuilder<Drawable> requestBuilder = Glide.with(this).load(uri);
                      // Glide's disk cache and memory cache are both bypassed, so the preview is
                      // decoded from the Uri again each time instead of from a cached copy.
                      requestBuilder.diskCacheStrategy(DiskCacheStrategy.NONE);
                      requestBuilder.centerCrop();
                      requestBuilder.skipMemoryCache(true);
                      requestBuilder.into(attachmentImage);
                      attachmentImage.getLayoutParams().height = 110;
                      attachmentImage.getLayoutParams().width = 110;
                      deleteAttachmentButton.setVisibility(View.VISIBLE);
                  }


                    attachmentImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // ACTION_OPEN_DOCUMENT with CATEGORY_OPENABLE accepts any type of file
                            // and returns a Uri whose read grant can be persisted. Request code 7
                            // is the value onActivityResult matches.
                            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            intent.setType("*/*");
                            startActivityForResult(intent, 7);
                        }
                    });

                    deleteAttachmentButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clearing "attachment" takes effect right away, even if the dialog is
                            // later cancelled; the persisted read permission on the old Uri is not
                            // released here.
                            deleteAttachmentButton.setVisibility(View.GONE);
                            Prefs.putString("attachment","");
                            attachmentImage.getLayoutParams().height = 60;
                            attachmentImage.getLayoutParams().width = 60;
                            attachmentImage.setImageDrawable(getDrawable(R.drawable.ic_menu_gallery));
                        }
                    });

                    AlertDialog.Builder builder2;
                    // Use the Builder class for convenient dialog construction
                    builder2 = new AlertDialog.Builder(SettingsActivity.this);
                    builder2.setTitle("Set Defult Message");
                    builder2.setView(messageView);
                    builder2.setCancelable(false);
                    // The input starts with the stored message, so confirming without edits writes
                    // the same text back.
                    messageInput.setText(Prefs.getString("predefiend_message",""));
                    builder2.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });
                    // Add the button
                    builder2.setPositiveButton("Set message", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            // Only the text is saved here; the attachment was already stored when
                            // picked or deleted, so Cancel does not undo those changes.
                            Prefs.putString("predefiend_message",messageInput.getText().toString());
                            messageText.setText(messageInput.getText().toString());
                            messageText.setTextColor(Color.parseColor("#4e4e4e"));
                            messageTitleText.setTextColor(Color.parseColor("#00baf2"));
                        }
                    });
                    // Create the AlertDialog object
                    dailog = builder2.create();
                    dailog.show();
                }else{
                    Prefs.getString("is_predefiend","false");
                }

                break;

        }
    }

    /**
     * Handles only request 7 with RESULT_OK and non-null data; cancelled picks and other request
     * codes leave the stored attachment unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 7 && resultCode == RESULT_OK) {
            if (intent != null) {
                // The result only arrives after the edit dialog launched request 7, but the dialog
                // is gone when the screen was recreated meanwhile: attachmentImage and
                // deleteAttachmentButton are then null, and only the Uri is saved.
                selectedFileUri = intent.getData();
                // The picker's grant is kept, so the saved Uri can still be read after a restart.
                getContentResolver().takePersistableUriPermission(selectedFileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);


                // getFileName runs another resolver query just for this log line; its result is
                // not stored.
                Log.e("++FileName++",getFileName(selectedFileUri));


                // The Uri is stored as its string form and parsed back with Uri.parse when the
                // edit dialog opens again.
                Prefs.putString("attachment",String.valueOf(selectedFileUri));


                if (attachmentImage == null) {
                    return;
                }
                // The picked file is loaded with the same uncached centerCrop settings and
                // 110-pixel size as the preview in the edit dialog, so both display it the same
                // way.
                RequestBuilder<Drawable> requestBuilder = Glide.with(this).load(selectedFileUri);
                requestBuilder.diskCacheStrategy(DiskCacheStrategy.NONE);
                requestBuilder.centerCrop();
                requestBuilder.skipMemoryCache(true);
                requestBuilder.into(attachmentImage);
                attachmentImage.getLayoutParams().height = 110;
                attachmentImage.getLayoutParams().width = 110;
                deleteAttachmentButton.setVisibility(View.VISIBLE);

            }
        }
    }
}
