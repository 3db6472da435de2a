/*
 * Collects a name, mobile number, business name and a prefilled identifier, then registers them as
 * a customer in the Firestore "Customers" collection. onCreate finds the views, makes this
 * activity the click handler for the terms link, the sign-up button and the sign-in link, and
 * fills the identifier field. onClick checks connectivity, the required fields, the terms box and
 * permissions before calling registerUser. registerUser queries Customers by mobile, adds a
 * CustomerModel when no document blocks it, opens MainActivity and posts a notice to the admin
 * topic through the FcmApi Retrofit client. The progressDialog field is created in registerUser
 * and dismissed by whichever Firestore callback ends the flow.
 */
package com.dranotix.app.whatsappbulksms.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.dranotix.app.whatsappbulksms.ApiClient;
import com.dranotix.app.whatsappbulksms.ConnectivityUtils;
import com.dranotix.app.whatsappbulksms.FcmApi;
import com.dranotix.app.whatsappbulksms.MacAddressUtil;
import com.dranotix.app.whatsappbulksms.Utils;
import com.dranotix.app.whatsappbulksms.model.ContactList;
import com.dranotix.app.whatsappbulksms.model.Counter;
import com.dranotix.app.whatsappbulksms.model.CustomerModel;
import com.dranotix.app.whatsappbulksms.model.StringPair;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Signup extends AppCompatActivity implements View.OnClickListener {
    TextView signInLink;

    TextView termsLink;

    CheckBox termsCheckBox;

    Button signupButton;
    EditText nameField;
    EditText mobileField;
    EditText businessNameField;
    EditText imeiField;
    /**
     * Shared between registerUser and its asynchronous callbacks; it stays null until registerUser
     * first runs, which is why onClick checks it for null before dismissing.
     */
    loading.dialog.lib.LoadingDialog progressDialog;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.dranotix.app.whatsappbulksms.R.layout.activity_signup);
        this.signInLink = findViewById(com.dranotix.app.whatsappbulksms.R.id.sign_in);
        this.termsLink = findViewById(com.dranotix.app.whatsappbulksms.R.id.tc);
        this.termsCheckBox = findViewById(com.dranotix.app.whatsappbulksms.R.id.rb_terms);
        this.signupButton = findViewById(com.dranotix.app.whatsappbulksms.R.id.btn_signup);
        this.signInLink.setOnClickListener(this);
        this.signupButton.setOnClickListener(this);
        this.termsLink.setOnClickListener(this);
        this.nameField = findViewById(com.dranotix.app.whatsappbulksms.R.id.uname);
        this.mobileField = findViewById(com.dranotix.app.whatsappbulksms.R.id.mobile);
        this.businessNameField = findViewById(com.dranotix.app.whatsappbulksms.R.id.bname);
        this.imeiField = findViewById(com.dranotix.app.whatsappbulksms.R.id.imei);


        // The permission request is asynchronous and onCreate does not wait for it; onClick checks
        // permissions again before registering, so a denial here only matters on the next sign-up
        // click.
        String[] PERMISSIONS = {Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.INTERNET};
        if (!Utils.hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
        }
        // The identifier field gets the value MacAddressUtil.getMacAddress returns for "wlan0",
        // and that text is later stored in the CustomerModel with the other fields.
        this.imeiField.setText(MacAddressUtil.getMacAddress("wlan0"));

        Log.e("==IMEI=", MacAddressUtil.getMacAddress("wlan0"));


    }


    /**
     * mobile is used only for the lookup; the stored record rereads every field from the views
     * inside the callbacks, so edits made while the query is running end up in the saved document.
     */
    public void registerUser(String mobile) {
        if (ConnectivityUtils.isInternetAvailable(Signup.this)) {
            // The dialog stays up across the asynchronous query and add; each terminal success or
            // failure listener below dismisses it.
            progressDialog = Utils.showProgressDialog(Signup.this, "Please Wait.... ");
            Calendar calendar = Calendar.getInstance();
            // The pattern gives month-day-year then 24-hour hours:minutes in the device's default
            // time zone; it is computed once, before the query, and reused by whichever add runs.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd-yyyy HH:mm");
            String formatedDateTime = simpleDateFormat.format(calendar.getTime());
            FirebaseFirestore db = FirebaseFirestore.getInstance();
            // whereEqualTo matches the stored string exactly, so a number saved with different
            // spacing or a prefix will not be found.
            Task<QuerySnapshot> firebaseData = db.collection("Customers").whereEqualTo("mobile", mobile).get();
            firebaseData.addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                @Override
                public void onSuccess(QuerySnapshot task) {
                    // An empty result means no customer has this mobile yet, so a new document is
                    // created.
                    if (task.isEmpty()) {

                        // Apart from the four form fields and the timestamp, the constructor
                        // arguments are fixed literals for every new customer.
                        CustomerModel data = new CustomerModel("", nameField.getText().toString().trim().trim(),
                                mobileField.getText().toString().trim().trim(),
                                imeiField.getText().toString().trim().trim(),
                                businessNameField.getText().toString().trim().trim(),
                                "0", formatedDateTime, "", "ALEX", 0
                        );
                        // add lets Firestore generate the document ID, which comes back through
                        // documentReference.
                        Task<DocumentReference> addCustomer = db.collection("Customers").add(data);
                        addCustomer.addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                            @Override
                            public void onSuccess(DocumentReference documentReference) {
                                Utils.showToast(Signup.this, "Customer Added Successfully");
                                Log.e("Customer", "DocumentSnapshot added with ID: " + documentReference.getId());
                                // The dialog is dismissed before MainActivity starts; this
                                // activity is not finished, so Back returns to the filled form.
                                progressDialog.dismiss();
                                Intent intent = new Intent(Signup.this, MainActivity.class);
                                startActivity(intent);
                                // The notice is sent after navigation has begun, and its outcome
                                // does not change the sign-up result the user already saw.
                                FcmApi fcmInterface = ApiClient.getClient("https://fcm.googleapis.com/").create(FcmApi.class);
                                StringPair pair = new StringPair("New Customer Added", nameField.getText().toString().trim().trim() + "  " + mobileField.getText().toString().trim().trim());
                                // The title and body pair is addressed to "/topics/admin"; the
                                // body is the trimmed name and mobile separated by two spaces.
                                ContactList sendMessage = new ContactList(pair, "/topics/admin");
                                Call<Counter> fcmMessage = fcmInterface.sendFcmMessage(sendMessage);
                                fcmMessage.enqueue(new Callback<Counter>() {
                                    @Override
                                    public void onResponse(Call<Counter> call, Response<Counter> response) {
                                        // The count field is read only on HTTP 200; any other
                                        // status is ignored without logging.
                                        if (response.code() == 200) {
                                            int success = response.body().count;
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<Counter> call, Throwable t) {
                                        Log.e("topic", String.valueOf(t.getMessage()));
                                    }
                                });
                            }
                        });
                        // A failed add logs the exception and closes the dialog, but no message is
                        // shown to the user.
                        addCustomer.addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                Log.e("Customer", "Error adding document", e);
                                progressDialog.dismiss();
                            }
                        });
                    } else {

                        // Each matching document with the same mobile number is reported as an existing user
                        for (QueryDocumentSnapshot document : task) {
                            // getString returns null when the document has no "mobile" field, and
                            // mobile.equals(null) is false, so such a document takes the add path
                            // below.
                            String details = document.getString("mobile");
                            // The loop runs once per returned document, so with several matches
                            // the toast or the add can happen more than once.
                            if (mobile.equals(details)) {
                                Utils.showToast(Signup.this, "User Already Exist ");
                                progressDialog.dismiss();

                            } else {
                                // Reached when a returned document's mobile differs from the
                                // argument, for example when the field is absent; the record is
                                // built the same way as in the empty-result branch.
                                CustomerModel data = new CustomerModel("", nameField.getText().toString().trim().trim(),
                                        mobileField.getText().toString().trim().trim(),
                                        imeiField.getText().toString().trim().trim(),
                                        businessNameField.getText().toString().trim().trim(),
                                        "0", formatedDateTime, "", "ALEX", 0
                                );
                                Task<DocumentReference> addCustomer = db.collection("Customers").add(data);
                                addCustomer.addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                                    @Override
                                    public void onSuccess(DocumentReference documentReference) {
                                        Utils.showToast(Signup.this, "User Added Successfully");
                                        Intent intent = new Intent(Signup.this, MainActivity.class);
                                        startActivity(intent);
                                        FcmApi fcmInterface = ApiClient.getClient("https://fcm.googleapis.com/").create(FcmApi.class);
                                        StringPair pair = new StringPair("New Customer Added", nameField.getText().toString().trim().trim() + "  " + mobileField.getText().toString().trim().trim());
                                        ContactList sendMessage = new ContactList(pair, "/topics/admin");
                                        Call<Counter> fcmMessage = fcmInterface.sendFcmMessage(sendMessage);
                                        fcmMessage.enqueue(new Callback<Counter>() {
                                            @Override
                                            public void onResponse(Call<Counter> call, Response<Counter> response) {

                                                if (response.code() == 200) {
                                                    int success = response.body().count;
                                                }

                                            }

                                            @Override
                                            public void onFailure(Call<Counter> call, Throwable t) {
                                                Log.e("topic", String.valueOf(t.getMessage()));
                                            }
                                        });
                                        // Here the dialog is dismissed after the notice is queued;
                                        // enqueue returns at once, so the dialog closes without
                                        // waiting for the response.
                                        Log.e("Customer", "DocumentSnapshot added with ID: " + documentReference.getId());
                                        progressDialog.dismiss();
                                    }
                                });
                                addCustomer.addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(Exception e) {
                                        Log.e("Customer", "Error adding document", e);
                                        progressDialog.dismiss();
                                    }
                                });
                            }

                        }


                    }
                }
            });
            // A failed lookup closes the dialog and shows a retry message; no add is attempted.
            firebaseData.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    progressDialog.dismiss();
                    Utils.showToast(Signup.this, "Sign up failed, please try again");
                }
            });


        } else {
            progressDialog.dismiss();
            Toast.makeText(Signup.this, "Internet connection not available!", Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case com.dranotix.app.whatsappbulksms.R.id.tc:
                intent = new Intent(this, TermsConditios.class);
                startActivity(intent);
                break;
            case com.dranotix.app.whatsappbulksms.R.id.btn_signup:
                Toast toast;
                try {
                    if (ConnectivityUtils.isInternetAvailable(Signup.this)) {
                        // If a required field is empty, this branch ends without a message from
                        // this method; the identifier field is not checked.
                        if (Utils.isFieldFilled(nameField) && Utils.isFieldFilled(mobileField) && Utils.isFieldFilled(businessNameField)) {
                            if (this.termsCheckBox.isChecked()) {
                                // READ_PHONE_STATE is added to the set requested in onCreate.
                                String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
                                        Manifest.permission.ACCESS_NETWORK_STATE,
                                        Manifest.permission.INTERNET
                                };
                                // If any permission is missing, the request is made and
                                // registration waits for another click; registerUser runs only
                                // when all three are already granted.
                                if (!Utils.hasPermissions(this, PERMISSIONS)) {
                                    ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
                                } else {
                                    try {
                                        // Only exceptions thrown synchronously while starting
                                        // registration are caught here; failures of the Firestore
                                        // tasks arrive through the listeners instead.
                                        registerUser(mobileField.getText().toString().trim().trim());
                                    } catch (Exception signError) {
                                        Log.e("signupError", signError.toString());
                                    }
                                }

                            } else {
                                toast = Toast.makeText(Signup.this, "Please read & agree to our Terms of service", Toast.LENGTH_LONG);
                                toast.show();
                            }
                        }
                    } else {
                        // The dialog exists only after registerUser has run at least once, hence
                        // the null check.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        toast = Toast.makeText(Signup.this, "Internet connection not available!", Toast.LENGTH_LONG);
                        toast.show();
                    }
                } catch (Exception ex) {
                    // Any other exception from the sign-up checks is logged and the click is
                    // dropped.
                    Log.e("signup Error", ex.toString());
                }
                break;
            case com.dranotix.app.whatsappbulksms.R.id.sign_in:
                // Opens the login screen without finishing this activity.
                intent = new Intent(this, Login.class);
                startActivity(intent);
                break;

        }
    }
}
