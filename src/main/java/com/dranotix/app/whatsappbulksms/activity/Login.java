/*
 * Signs a customer in by looking up a mobile number in the Firestore Customers collection. From
 * the matching document's status, counter and device MAC, it either opens MainActivity, shows a
 * demo or expiry dialog, or reports that no user exists. The same decision runs on two paths: a
 * manual sign-in from the button in onClick, and an automatic one in onCreate when an earlier
 * sign-in saved isLogin. Both paths share the userFound and customerId fields and the
 * progressDialog, and copy document fields into Prefs for later screens. Prefs must be built in
 * onCreate before either path reads or writes it, and the progress dialog shown before each query
 * is dismissed from the asynchronous Firestore callbacks.
 */
package com.dranotix.app.whatsappbulksms.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.dranotix.app.whatsappbulksms.ConnectivityUtils;
import com.dranotix.app.whatsappbulksms.MacAddressUtil;
import com.dranotix.app.whatsappbulksms.R;
import com.dranotix.app.whatsappbulksms.Utils;
import com.pixplicity.easyprefs.library.Prefs;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import loading.dialog.lib.LoadingDialog;

/**
 * Activity that acts as its own click listener for the sign-up text and the sign-in button. Status
 * values are compared as the strings "0" through "3"; any other value leaves the user on this
 * screen with only the progress dialog closed.
 */
public class Login extends AppCompatActivity implements View.OnClickListener {

    Button signInButton;

    EditText mobileInput;

    /**
     * Read only after a matching document reaches a login branch; when checked, isLogin is saved
     * so onCreate signs in automatically on the next launch.
     */
    CheckBox rememberMeCheckBox;

    TextView signUpText;

     /**
      * Reset to false at the start of each success callback and set true for each document whose
      * mobile matches. After the loop it tells whether any match was seen; the manual and the
      * automatic lookups both write it.
      */
     boolean userFound ;

    /**
     * Replaced each time a query starts; the callbacks dismiss whichever dialog the field holds
     * when they run.
     */
    LoadingDialog progressDialog;

    /**
     * Overwritten with each document's id while iterating, before the mobile check, so after a
     * loop it holds the id of the last document seen. The update and the bid write read it only
     * inside the matching iteration.
     */
    String customerId = "";

    /**
     * Dispatches on view id: the sign-up text opens Signup and the sign-in button runs the lookup.
     * Any other id falls through the switch with no effect.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sign_up:

                // Starts Signup on top; this activity is not finished, so back returns here.
                Intent signupIntent = new Intent(Login.this, Signup.class);
                startActivity(signupIntent);

                break;

            case R.id.btn_signin:

                // Shown before the connectivity and field checks, so each early exit below has to
                // dismiss it.
                progressDialog = Utils.showProgressDialog(Login.this, "Please Wait.... ");

                // When offline, the query is skipped and the else branch shows a toast.
                if (ConnectivityUtils.isConnected(this)) {

                    // When the input is empty, only the dialog is dismissed here; any message to
                    // the user would come from Utils.
                    if (Utils.isFieldFilled(mobileInput)) {
                        final Calendar cd = Calendar.getInstance();

                        // The pattern gives month-day-year, then 24-hour hours and minutes, using
                        // the device's default time zone. The string is captured once per click
                        // and reused by the later update inside the callback.
                        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy HH:mm");
                        final String currentDateTransmited = sdf.format(cd.getTime());

                        // The query filters on exact equality with the typed text, so extra spaces
                        // or a different number format find no document.
                        FirebaseFirestore firestore = FirebaseFirestore.getInstance();
                        // Look up the customer by mobile number
                        firestore.collection("Customers").whereEqualTo("mobile", mobileInput.getText().toString()).get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                            // Firestore task listeners run on the main thread by default, which
                            // lets this callback show toasts and dialogs and start activities.
                            @Override
                            public void onSuccess(QuerySnapshot querySnapshot) {

                                // Reset so an earlier result cannot leak into this one. An empty
                                // result leaves it false and triggers the not-found toast below.
                                userFound = false;

                                // Each returned document is handled in turn. Several documents
                                // with the same mobile each run the status logic, so more than one
                                // dialog or MainActivity start can happen.
                                for (QueryDocumentSnapshot documentSnapshots : querySnapshot) {


                                    String number = documentSnapshots.getString("mobile");

                                    // Taken before the mobile check, so a non-matching document
                                    // still overwrites the field.
                                    customerId = documentSnapshots.getId();

                                    // Repeats the query's equality on the client. A document whose
                                    // mobile is null fails equals and skips the status logic.
                                    if (mobileInput.getText().toString().equals(number)) {

                                        userFound = true;

                                        // Status is compared as text. getString returns null when
                                        // the field is absent, and calling equals on that throws
                                        // NullPointerException.
                                        if ((documentSnapshots.getString("status")).equals("1")) {

                                            // Status 1 splits on whether the wlan0 MAC from
                                            // MacAddressUtil equals the document's mac field. The
                                            // else-if that follows is the exact complement, so one
                                            // of the two runs.
                                            if ((documentSnapshots.getString("status")).equals("1") && MacAddressUtil.getMacAddress("wlan0").equals(documentSnapshots.getString("mac"))) {

                                                // Only this matched-device path writes status, id
                                                // and bid together; id holds the document's mac
                                                // value.
                                                Prefs.putString("status",
                                                        documentSnapshots.getString("status"));

                                                Prefs.putString("id",
                                                        documentSnapshots.getString("mac"));

                                                Prefs.putString("bid", customerId);

                                                // number is saved so onCreate can repeat the lookup
                                                // on a later launch when isLogin is set.
                                                Prefs.putString("number",
                                                        mobileInput.getText().toString());

                                                // The update touches only counter and date. counter
                                                // comes from the local d_counter value and falls
                                                // back to 0 when it was never saved.
                                                DocumentReference mRef = FirebaseFirestore
                                                        .getInstance()
                                                        .collection("Customers")
                                                        .document(customerId);

                                                // Record the message counter and the login date
                                                Task<Void> voidTask = mRef
                                                        .update("counter", Prefs.getInt("d_counter", 0), "date", currentDateTransmited);
                                                // Both listeners are empty, so success and failure
                                                // are ignored. The flow continues to MainActivity
                                                // without waiting for the write.
                                                voidTask.addOnSuccessListener(new OnSuccessListener<Void>() {
                                                    @Override
                                                    public void onSuccess(Void aVoid) {
                                                    }
                                                });
                                                voidTask.addOnFailureListener(new OnFailureListener() {
                                                    @Override
                                                    public void onFailure(@NonNull Exception e) {
                                                    }
                                                });


                                            } else if ((documentSnapshots.getString("status")).equals("1") && !MacAddressUtil.getMacAddress("wlan0").equals(documentSnapshots.getString("mac"))) {

                                                // Device-mismatch path: no Firestore update and no
                                                // bid write, only these Prefs values and the demo
                                                // dialog.
                                                Prefs.putString("status", documentSnapshots.getString("0"));


                                                Prefs.putString("number",
                                                mobileInput.getText().toString());

                                                Prefs.putString("id",
                                                        documentSnapshots.getString("mac"));

                                                // Non-cancelable dialog: back presses and outside
                                                // taps don't close it. Contact Us passes this
                                                // activity to MainActivity.openWhatsAppChat, and
                                                // Cancel closes the dialog. The email in this
                                                // message falls back to an empty string, while the
                                                // other dialogs in this class fall back to a fixed
                                                // address.
                                                AlertDialog.Builder builder = new AlertDialog.Builder(Login.this);
                                                builder.setTitle("Demo Version!");
                                                builder.setMessage("You are using Demo version.\n\nPlease contact us for get Pro Version.\n\nThanks! For Choosing " + getString(R.string.app_name) + " .\n\n" + Prefs.getString("email", "") + "\nPH #: " + Prefs.getString("mob", "+920000000000"))
                                                        .setCancelable(false)
                                                        .setPositiveButton("Contact Us", new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int id) {

                                                                MainActivity.openWhatsAppChat(Login.this);
                                                            }
                                                        })
                                                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int id) {

                                                                dialog.cancel();
                                                            }
                                                        });
                                                AlertDialog alert = builder.create();
                                                alert.show();
                                            }
                                            // Reached from both status-1 paths, so status 1 always
                                            // opens MainActivity. On a mismatched device the demo
                                            // dialog stays on this activity, which remains in the
                                            // back stack because it is not finished.
                                            Utils.showToast(Login.this, "Loged In");
                                            progressDialog.dismiss();
                                            Intent mainIntent = new Intent(Login.this, MainActivity.class);
                                            startActivity(mainIntent);
                                            // When the box is unchecked, isLogin is left as it
                                            // was, not cleared.
                                            if (rememberMeCheckBox.isChecked()) {
                                                //Remember Me

                                                Prefs.putBoolean("isLogin", true);

                                            }

                                            // Logs the number, status and mac at error level for
                                            // every status-1 login.
                                            Log.e("Customer", "number " + mobileInput.getText().toString() + "status " + documentSnapshots.getString("status") + "mac " + documentSnapshots.getString("mac"));


                                        } else if ((documentSnapshots.getString("status")).equals("0")) {
                                            // Demo limit: counter is turned into text and parsed,
                                            // so a stored 12 becomes "12" and passes, 49 passes
                                            // and 50 fails. A missing counter becomes the text
                                            // null, and a fractional value such as 12.5 becomes
                                            // "12.5"; parseInt rejects both with
                                            // NumberFormatException.
                                            if (Integer.parseInt(String.valueOf(documentSnapshots.get("counter"))) <= 49) {

                                                // Under the limit, this saves number and id, shows
                                                // the demo dialog, and still opens MainActivity.
                                                Prefs.putString("status", documentSnapshots.getString("0"));

                                                Prefs.putString("number",
                                                        mobileInput.getText().toString());

                                                Prefs.putString("id",
                                                        documentSnapshots.getString("mac"));

                                                AlertDialog.Builder builder = new AlertDialog.Builder(Login.this);
                                                builder.setTitle("Demo Version!");
                                                builder.setMessage("You are using Demo version.\n\nPlease contact us for get Pro Version.\n\nThanks! For Choosing " + getString(R.string.app_name) + " .\n\n" + Prefs.getString("email", "support@mail.example") + "\nPH #: " + Prefs.getString("mob", "+920000000000"))
                                                        .setCancelable(false)
                                                        .setPositiveButton("Contact Us", new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int id) {

                                                                MainActivity.openWhatsAppChat(Login.this);
                                                            }
                                                        })
                                                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int id) {

                                                                dialog.cancel();
                                                            }
                                                        });
                                                AlertDialog alert = builder.create();
                                                alert.show();

                                                // MainActivity starts on top while the demo dialog
                                                // remains attached to this activity.
                                                Utils.showToast(Login.this, "Loged In");
                                                progressDialog.dismiss();
                                                Intent mainIntent = new Intent(Login.this, MainActivity.class);
                                                startActivity(mainIntent);
                                                if (rememberMeCheckBox.isChecked()) {
                                                    //Remember Me

                                                    Prefs.putBoolean("isLogin", true);

                                                }
                                            } else {


                                                // At a counter of 50 or more, only the Prefs values
                                                // and the demo dialog happen, with no navigation.
                                                // The progress dialog is closed by the dismiss that
                                                // runs after this document.
                                                Prefs.putString("status", documentSnapshots.getString("0"));

                                                Prefs.putString("number",
                                                        mobileInput.getText().toString());


                                                Prefs.putString("id",
                                                        documentSnapshots.getString("mac"));

                                                AlertDialog.Builder builder = new AlertDialog.Builder(Login.this);
                                                builder.setTitle("Demo Version!");
                                                builder.setMessage("You are using Demo version.\n\nPlease contact us for get Pro Version.\n\nThanks! For Choosing " + getString(R.string.app_name) + " .\n\n" + Prefs.getString("email", "support@mail.example") + "\nPH #: " + Prefs.getString("mob", "+920000000000"))
                                                        .setCancelable(false)
                                                        .setPositiveButton("Contact Us", new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int id) {

                                                                MainActivity.openWhatsAppChat(Login.this);
                                                            }
                                                        })
                                                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int id) {

                                                                dialog.cancel();
                                                            }
                                                        });
                                                AlertDialog alert = builder.create();
                                                alert.show();


                                            }
                                        } else if ((documentSnapshots.getString("status")).equals("2")) {

                                            // Status 2 shows a toast and the expiry dialog, with
                                            // no Prefs writes and no navigation.
                                            Utils.showToast(Login.this, "Demo Expired");

                                            progressDialog.dismiss();

                                            AlertDialog.Builder builder = new AlertDialog.Builder(Login.this);
                                            builder.setTitle("Expired Expired!");
                                            builder.setMessage("Your Demo period Expired.\n\nPlease contact us for get Pro Version.\n\nThanks! For Choosing " + getString(R.string.app_name) + " .\n\n" + Prefs.getString("email", "support@mail.example") + "\nPH #: " + Prefs.getString("mob", "+920000000000"))
                                                    .setCancelable(false)
                                                    .setPositiveButton("Contact Us", new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {

                                                            MainActivity.openWhatsAppChat(Login.this);
                                                        }
                                                    })
                                                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {

                                                            dialog.cancel();
                                                        }
                                                    });
                                            AlertDialog alert = builder.create();
                                            alert.show();

                                        } else if ((documentSnapshots.getString("status")).equals("3")) {

                                            // Handled like status 2 but without a toast or an
                                            // immediate dismiss; the dismiss after the branches
                                            // closes the progress dialog.
                                            AlertDialog.Builder builder = new AlertDialog.Builder(Login.this);
                                            builder.setTitle("Account Expired!");
                                            builder.setMessage("Your account Expired.\n\nPlease contact us for Extend Period.\n\nThanks! For Choosing " + getString(R.string.app_name) + " .\n\n" + Prefs.getString("email", "support@mail.example") + "\nPH #: " + Prefs.getString("mob", "+920000000000"))
                                                    .setCancelable(false)
                                                    .setPositiveButton("Contact Us", new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {

                                                            MainActivity.openWhatsAppChat(Login.this);
                                                        }
                                                    })
                                                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {

                                                            dialog.cancel();
                                                        }
                                                    });
                                            AlertDialog alert = builder.create();
                                            alert.show();


                                        }
                                    }

                                    // Runs once per document, matched or not. Every branch that
                                    // has not already dismissed (status 3, over the limit, unknown
                                    // status) therefore ends with the progress dialog closed. With
                                    // an empty result this line never runs, and the not-found
                                    // check handles the dismiss.
                                    progressDialog.dismiss();


                                }




                                // True when the result was empty or no document's mobile matched
                                // the typed text exactly.
                                if(userFound == false){
                                    progressDialog.dismiss();
                                    Utils.showToast(Login.this, "User Not Available");
                                }   //If user not found

                            }
                        }).addOnFailureListener(new OnFailureListener() {
                            // A failed query only closes the progress dialog; no message is shown
                            // and nothing is stored.
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                progressDialog.dismiss();
                            }
                        });

                    } else {
                        // Empty field: this only closes the dialog opened above.
                        progressDialog.dismiss();
                    }
                } else {

                    // Offline branch: shows a toast, then dismisses; no query is made.
                    Toast.makeText(this, "Internet connection not available!", Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();
                }

                break;
        }
    }

    /**
     * Inflates the layout, wires the views and initializes Prefs. If isLogin was saved, it repeats
     * the lookup using the saved number instead of the input field.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        signUpText = findViewById(R.id.sign_up);
        // Both clickable views point at this activity's onClick, which tells them apart by id.
        signUpText.setOnClickListener(Login.this);

        signInButton = findViewById(R.id.btn_signin);
        signInButton.setOnClickListener(Login.this);

        mobileInput = findViewById(R.id.mobile);

        rememberMeCheckBox = findViewById(R.id.rb_keep);

        // Prefs is configured with this context, mode 0 (Context.MODE_PRIVATE) and the name BSP.
        // This must come before the isLogin read below and before any Prefs call in either
        // callback.
        new Prefs.Builder()
                .setContext(this)
                .setMode(0)
                .setPrefsName("BSP")
                .setUseDefaultSharedPreference(true)
                .build();

        // This class only ever sets isLogin to true. Once it is saved, every launch of this screen
        // repeats the lookup, even after the status turns 2 or 3.
        if (Prefs.getBoolean("isLogin", false)) {

            // No connectivity or empty-field check comes before this query; the listeners below
            // are what close the dialog.
            progressDialog = Utils.showProgressDialog(Login.this, "Please Wait.... ");

            final Calendar cd = Calendar.getInstance();

            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy HH:mm");
            final String currentDateTransmited = sdf.format(cd.getTime());


            // Uses the saved number, which falls back to an empty string when absent. onClick
            // writes it on sign-ins that reach a status-1 or status-0 branch.
            FirebaseFirestore firestore = FirebaseFirestore.getInstance();
            // Look up the saved customer by mobile number
            firestore.collection("Customers").whereEqualTo("mobile", Prefs.getString("number", "")).get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                @Override
                public void onSuccess(QuerySnapshot querySnapshot) {

                   // Shares userFound with the button path and resets it for this result.
                   userFound = false;

                    for (QueryDocumentSnapshot documentSnapshots : querySnapshot) {


                        String number = documentSnapshots.getString("mobile");

                        // As on the button path, overwritten for every document before the match
                        // check.
                        customerId = documentSnapshots.getId();


                        // Only documents matching the saved number store a name and go through the
                        // status branches.
                        if (Prefs.getString("number", "").equals(number)) {


                           userFound = true;

                            // The name is stored for every matching document before the status is
                            // checked; the button path never writes it.
                            Prefs.putString("name",
                                    documentSnapshots.getString("name"));


                            if ((documentSnapshots.getString("status")).equals("1")) {

                                // Same MAC split as the button path; on a match, expiry is also
                                // copied from the expirydate field.
                                if ((documentSnapshots.getString("status")).equals("1") && MacAddressUtil.getMacAddress("wlan0").equals(documentSnapshots.getString("mac"))) {

                                    Prefs.putString("expiry",
                                            documentSnapshots.getString("expirydate"));

                                    Prefs.putString("status",
                                            documentSnapshots.getString("status"));

                                    Prefs.putString("id",
                                            documentSnapshots.getString("mac"));

                                    // As in onClick, bid is written only on the matched-device
                                    // path.
                                    Prefs.putString("bid", customerId);

                                    // Same counter and date update as the button path, using the
                                    // date taken when onCreate ran.
                                    DocumentReference mRef = FirebaseFirestore
                                            .getInstance()
                                            .collection("Customers")
                                            .document(customerId);

                                    // Record the message counter and the login date
                                    Task<Void> voidTask = mRef
                                            .update("counter", Prefs.getInt("d_counter", 0), "date", currentDateTransmited);
                                    voidTask.addOnSuccessListener(new OnSuccessListener<Void>() {
                                        @Override
                                        public void onSuccess(Void aVoid) {
                                        }
                                    });
                                    voidTask.addOnFailureListener(new OnFailureListener() {
                                        @Override
                                        public void onFailure(@NonNull Exception e) {
                                        }
                                    });

                                } else if ((documentSnapshots.getString("status")).equals("1") && !MacAddressUtil.getMacAddress("wlan0").equals(documentSnapshots.getString("mac"))) {


                                    // Device mismatch: no update, only status, id and the demo
                                    // dialog. number is not rewritten because it came from Prefs.
                                    Prefs.putString("status", documentSnapshots.getString("0"));

                                    Prefs.putString("id",
                                            documentSnapshots.getString("mac"));

                                    AlertDialog.Builder builder = new AlertDialog.Builder(Login.this);
                                    builder.setTitle("Demo Version!");
                                    builder.setMessage("You are using Demo version.\n\nPlease contact us for get Pro Version.\n\nThanks! For Choosing " + getString(R.string.app_name) + " .\n\n" + Prefs.getString("email", "") + "\nPH #: " + Prefs.getString("mob", "+920000000000"))
                                            .setCancelable(false)
                                            .setPositiveButton("Contact Us", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {

                                                    MainActivity.openWhatsAppChat(Login.this);
                                                }
                                            })
                                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {

                                                    dialog.cancel();
                                                }
                                            });
                                    AlertDialog alert = builder.create();
                                    alert.show();
                                }
                                // As on the button path, both status-1 paths open MainActivity.
                                Utils.showToast(Login.this, "Loged In");
                                progressDialog.dismiss();
                                Intent mainIntent = new Intent(Login.this, MainActivity.class);
                                startActivity(mainIntent);
                                // The checkbox is read on this newly created screen when the
                                // result arrives.
                                if (rememberMeCheckBox.isChecked()) {
                                    //Remember Me

                                    Prefs.putBoolean("isLogin", true);

                                }


                            } else if ((documentSnapshots.getString("status")).equals("0")) {
                                // Same counter parse and limit of 49 as in onClick.
                                if (Integer.parseInt(String.valueOf(documentSnapshots.get("counter"))) <= 49) {


                                    Prefs.putString("status", documentSnapshots.getString("0"));

                                    Prefs.putString("id",
                                            documentSnapshots.getString("mac"));

                                    // Under the limit, this path shows no demo dialog, unlike the
                                    // button path; the user goes straight to MainActivity.
                                    Utils.showToast(Login.this, "Loged In");
                                    progressDialog.dismiss();
                                    Intent mainIntent = new Intent(Login.this, MainActivity.class);
                                    startActivity(mainIntent);
                                    if (rememberMeCheckBox.isChecked()) {
                                        //Remember Me

                                        Prefs.putBoolean("isLogin", true);

                                    }
                                } else {


                                    // Over the limit: dialog only, and the user stays on this
                                    // screen.
                                    Prefs.putString("status", documentSnapshots.getString("0"));

                                    Prefs.putString("id",
                                            documentSnapshots.getString("mac"));

                                    AlertDialog.Builder builder = new AlertDialog.Builder(Login.this);
                                    builder.setTitle("Demo Version!");
                                    builder.setMessage("You are using Demo version.\n\nPlease contact us for get Pro Version.\n\nThanks! For Choosing " + getString(R.string.app_name) + " .\n\n" + Prefs.getString("email", "support@mail.example") + "\nPH #: " + Prefs.getString("mob", "+920000000000"))
                                            .setCancelable(false)
                                            .setPositiveButton("Contact Us", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {

                                                    MainActivity.openWhatsAppChat(Login.this);
                                                }
                                            })
                                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {

                                                    dialog.cancel();
                                                }
                                            });
                                    AlertDialog alert = builder.create();
                                    alert.show();


                                }
                            } else if ((documentSnapshots.getString("status")).equals("2")) {

                                // Status 2 is handled as in onClick: toast, dismiss, then the
                                // expiry dialog.
                                Utils.showToast(Login.this, "Demo Expired");

                                progressDialog.dismiss();

                                AlertDialog.Builder builder = new AlertDialog.Builder(Login.this);
                                builder.setTitle("Expired Expired!");
                                builder.setMessage("Your Demo period Expired.\n\nPlease contact us for get Pro Version.\n\nThanks! For Choosing " + getString(R.string.app_name) + " .\n\n" + Prefs.getString("email", "support@mail.example") + "\nPH #: " + Prefs.getString("mob", "+920000000000"))
                                        .setCancelable(false)
                                        .setPositiveButton("Contact Us", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {

                                                MainActivity.openWhatsAppChat(Login.this);
                                            }
                                        })
                                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {

                                                dialog.cancel();
                                            }
                                        });
                                AlertDialog alert = builder.create();
                                alert.show();

                            } else if ((documentSnapshots.getString("status")).equals("3")) {

                                // Status 3 is handled as in onClick; the per-document dismiss
                                // below closes the progress dialog.
                                AlertDialog.Builder builder = new AlertDialog.Builder(Login.this);
                                builder.setTitle("Account Expired!");
                                builder.setMessage("Your account Expired.\n\nPlease contact us for Extend Period.\n\nThanks! For Choosing " + getString(R.string.app_name) + " .\n\n" + Prefs.getString("email", "support@mail.example") + "\nPH #: " + Prefs.getString("mob", "+920000000000"))
                                        .setCancelable(false)
                                        .setPositiveButton("Contact Us", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {

                                                MainActivity.openWhatsAppChat(Login.this);
                                            }
                                        })
                                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {

                                                dialog.cancel();
                                            }
                                        });
                                AlertDialog alert = builder.create();
                                alert.show();


                            }
                        }   //If user found

                        // Per-document dismiss, with the same role as in onClick.
                        progressDialog.dismiss();


                    }




                    // The saved number no longer matches any document; isLogin stays true, so the
                    // next launch tries again.
                    if(userFound == false){
                        progressDialog.dismiss();
                        Utils.showToast(Login.this, "User Not Available");
                    }   //If user not found

                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    // A failed automatic lookup only closes the dialog and leaves the user on the
                    // sign-in form.
                    progressDialog.dismiss();
                }
            });


                       }
    }
}
