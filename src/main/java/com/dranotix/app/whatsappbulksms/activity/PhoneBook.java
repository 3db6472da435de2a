/*
 * Asks for READ_CONTACTS through Dexter, then reads phone rows from the device's Contacts provider
 * and shows them in a RecyclerView. It keeps a number only if it is longer than ten characters
 * once spaces, dashes and parentheses are removed. The contact list, adapter, empty view and
 * RecyclerView are static, shared with the static updateContactList, so they hold the views of the
 * most recently created instance. Typing in the search box filters contacts by name prefix, and
 * clearing it reloads them; the floating button shows a loading view for one second and then
 * reloads.
 */
package com.dranotix.app.whatsappbulksms.activity;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.dranotix.app.whatsappbulksms.R;
import com.dranotix.app.whatsappbulksms.adapter.ContactAdapter;
import com.dranotix.app.whatsappbulksms.model.Contact2;

import java.util.ArrayList;

public class PhoneBook extends AppCompatActivity implements TextWatcher {
    /**
     * Shared across instances; onCreate replaces it with a new list, and loadContacts fills it
     * once permission is granted.
     */
    static ArrayList<Contact2> contacts = new ArrayList<>();
    static TextView emptyView;
    /**
     * Result of the last search, rebuilt as a new list on each filterContacts call.
     */
    static ArrayList<Contact2> filteredContacts;
    static RecyclerView contactList;
    static ContactAdapter contactAdapter;
    FloatingActionButton addButton;
    LinearLayout loadingView;
    /**
     * Stripped numbers already added, used only to skip duplicates while loadContacts reads rows.
     */
    ArrayList<String> phoneNumbers = new ArrayList<>();
    EditText searchInput;
    String searchQuery;
    Toolbar toolbar;
    TextView toolbarTitle;

    /**
     * Binds a new adapter over contacts when any are loaded and otherwise shows emptyView;
     * onCreate must have set emptyView and contactList first.
     */
    public static void updateContactList(Context context) {
        if (contacts.size() != 0) {
            emptyView.setVisibility(View.GONE);
            contactAdapter = new ContactAdapter(context, contacts);

            contactList.setAdapter(contactAdapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * Case-insensitive name prefix match: the prefix "jo" keeps "John" and "joan" but not "Bob
     * Jones".
     */
    public void filterContacts(String prefix) {

        filteredContacts = new ArrayList<>();
        filteredContacts.clear();

        for (Contact2 contact : contacts) {
            if (contact.getName().toLowerCase().startsWith(prefix.toLowerCase())) {
                filteredContacts.add(contact);
            }
        }

        // emptyView is hidden even when nothing matches, which leaves an empty list on screen.
        emptyView.setVisibility(View.GONE);
        contactAdapter = new ContactAdapter(this, filteredContacts);

        contactList.setAdapter(contactAdapter);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public void loadContacts() {

        Dexter.withContext(this).withPermission("android.permission.READ_CONTACTS").withListener(new PermissionListener() {
            @Override
            public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {
            }

            @Override
            public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResponse) {
                // Phone data rows sorted by display_name, so a contact with two numbers yields two
                // rows; data1 holds the number.
                Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, "display_name");
                contacts.clear();
                phoneNumbers.clear();

                if (cursor.getCount() > 0) {

                    while (cursor.moveToNext()) {

                        String name = cursor.getString(cursor.getColumnIndex("display_name"));

                        String number = cursor.getString(cursor.getColumnIndex("data1"));

                        // Keep only numbers longer than 10 digits, without duplicates
                        if ((number.replaceAll("[() -]", "").length() > 10) && (!phoneNumbers.contains(number.replaceAll("[() -]", "")))) {
                            // Example: "+1 (234) 567-8901" becomes "+12345678901", which is 12
                            // characters and is kept because the plus sign is not stripped;
                            // "555-1234" becomes 7 characters and is skipped, and a later row with
                            // the same stripped number is skipped as well.
                            phoneNumbers.add(number.replaceAll("[() -]", ""));
                            Contact2 contact = new Contact2(name, number.replaceAll("[() -]", ""));
                            contacts.add(contact);
                        }
                    }
                }
                cursor.close();
                // Binds the newly filled list once the cursor has been read and closed.
                updateContactList(PhoneBook.this);
            }

            @Override
            public void onPermissionRationaleShouldBeShown(PermissionRequest permissionRequest, PermissionToken permissionToken) {
                // Continuing the request lets the system permission prompt appear without a custom
                // rationale being shown first.
                permissionToken.continuePermissionRequest();
            }
        }).check();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_phone_book);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Phone Contacts");
        toolbarTitle.setText(toolbar.getTitle());
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        emptyView = (TextView) findViewById(R.id.empty2);
        searchInput = (EditText) findViewById(R.id.et_searchcontact);
        addButton = (FloatingActionButton) findViewById(R.id.fab2);
        loadingView = (LinearLayout) findViewById(R.id.progressBar);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                loadingView.setVisibility(View.VISIBLE);
                // After a 1000 ms delay on the main thread, the loading view is hidden and the
                // contacts are reloaded and rebound.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.setVisibility(View.GONE);
                        loadContacts();
                        updateContactList(PhoneBook.this);
                    }
                }, 1000);
            }
        });

        contactList = (RecyclerView) findViewById(R.id.RecyclerViewList2);
        contactList.setHasFixedSize(true);
        contactList.setLayoutManager(new LinearLayoutManager(this));
        // A fresh list replaces any contacts an earlier instance left in the static field before
        // loading starts.
        contacts = new ArrayList<>();
        loadContacts();
        updateContactList(this);
        searchInput.addTextChangedListener(this);
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        String keyword = searchInput.getText().toString();
        // An empty search box clears searchQuery and reloads the full list from the provider
        // instead of refiltering; any other text filters the current contacts by prefix.
        if (keyword.matches("")) {
            searchQuery = null;
            loadContacts();
            updateContactList(this);
            return;
        }
        searchQuery = keyword;
        filterContacts(searchQuery);
    }
}
