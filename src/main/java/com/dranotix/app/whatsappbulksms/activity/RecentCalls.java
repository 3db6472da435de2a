/*
 * Reads the device call log into CallLogItem rows and shows them, newest first, in a RecyclerView
 * through CallLogAdapter. onCreate builds the views and calls loadCallLog. The Dexter grant
 * callback in loadCallLog rebuilds the shared callLogs list and attaches a fresh adapter. A tap on
 * the refresh button repeats that load. A long press swaps in CallLogAdapter2 over the calls that
 * RadarDbHelper returns. Both paths rely on the static fields that onCreate fills and onDestroy
 * clears.
 */
package com.dranotix.app.whatsappbulksms.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog;
import android.text.TextUtils;
import android.view.View;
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
import com.dranotix.app.whatsappbulksms.adapter.CallLogAdapter;
import com.dranotix.app.whatsappbulksms.adapter.CallLogAdapter2;
import com.dranotix.app.whatsappbulksms.db.RadarDbHelper;
import com.dranotix.app.whatsappbulksms.model.CallLogItem;
import com.dranotix.app.whatsappbulksms.model.SavedCall;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Lists the device call log, newest first. A long press on the refresh button switches the same
 * list to the calls stored in RadarDbHelper. The fields are static so showSavedCalls can run
 * without an instance, and they hold the views of the most recently created RecentCalls until it
 * is destroyed.
 */
public class RecentCalls extends AppCompatActivity implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Both adapters are attached to this one view, so the screen shows whichever list was set
     * last.
     */
    static RecyclerView recyclerView;
    static TextView emptyView;
    static CallLogAdapter callLogAdapter;
    static CallLogAdapter2 savedCallsAdapter;
    Toolbar toolbar;
    TextView toolbarTitle;
    /**
     * Reused for every row inside the grant callback. After a load it holds the name of the last
     * row read, or that row's number when no cached name exists.
     */
    String callerName;
    FloatingActionButton refreshButton;
    LinearLayout progressBar;
    /**
     * Created at the end of onCreate, after loadCallLog, and read only by showSavedCalls.
     */
    static RadarDbHelper database;
    static ArrayList<SavedCall> savedCalls;
    /**
     * The grant callback clears this list rather than replacing it, so an adapter built from it
     * sees the rows of the latest grant.
     */
    static ArrayList<CallLogItem> callLogs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent_calls);
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);

        // The title goes through the action bar, is copied into the custom toolbar_title view, and
        // the built-in title is then hidden, so the text appears only once.
        getSupportActionBar().setTitle("Recent Calls");
        toolbarTitle.setText(toolbar.getTitle());
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        progressBar = findViewById(R.id.progressBar);
        callLogs = new ArrayList<>();
        recyclerView = findViewById(R.id.RecyclerView_CallLog);

        // Tells the RecyclerView that its own size does not change with the adapter's content, so
        // item changes don't trigger a full layout of the parent.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        emptyView = findViewById(R.id.empty2);
        emptyView.setVisibility(View.GONE);
        loadCallLog();
        // The adapter is attached only if callLogs already holds rows when this line runs.
        // Otherwise the empty view shows until a later grant fills the list.
        if (callLogs.size() != 0) {
            emptyView.setVisibility(View.GONE);
            callLogAdapter = new CallLogAdapter(this, callLogs);
            recyclerView.setAdapter(callLogAdapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
        refreshButton = findViewById(R.id.refresh_call_log);
        refreshButton.setOnClickListener(this);
        refreshButton.setOnLongClickListener(this);

        // Created after the adapter setup, yet showSavedCalls needs it, so a long press only works
        // once onCreate has finished.
        database=new RadarDbHelper(this);
    }

    @Override
    protected void onDestroy() {
        // The static fields let go of this screen, unless a newer RecentCalls has already set them.
        if (recyclerView == findViewById(R.id.RecyclerView_CallLog)) {
            recyclerView = null;
            emptyView = null;
            callLogAdapter = null;
            savedCallsAdapter = null;
            database = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Asks for READ_CALL_LOG through Dexter, again after an earlier denial. Only a grant rebuilds
     * callLogs. A denial leaves the list as it was.
     */
    private void loadCallLog() {
        // check() starts the request. Every change to callLogs and the adapter happens inside the
        // listener below, not in this method's own flow.
        Dexter.withContext(this)
                .withPermission(Manifest.permission.READ_CALL_LOG)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        // Clearing first makes a refresh replace the rows instead of appending a
                        // second copy.
                        callLogs.clear();
                        // managedQuery leaves closing the cursor to the activity, so the cursor is
                        // not closed here. A null projection returns every column, and the DATE
                        // DESC order puts the newest call first.
                        Cursor cursor = RecentCalls.this.managedQuery(CallLog.Calls.CONTENT_URI, null,
                                null, null, CallLog.Calls.DATE + " DESC");

                        // The column indexes are looked up once, outside the loop. getColumnIndex
                        // returns -1 for a column the provider does not expose.
                        int nameColumn = cursor.getColumnIndex(CallLog.Calls.CACHED_NAME);
                        int numberColumn = cursor.getColumnIndex(CallLog.Calls.NUMBER);
                        int typeColumn = cursor.getColumnIndex(CallLog.Calls.TYPE);
                        int dateColumn = cursor.getColumnIndex(CallLog.Calls.DATE);
                        // The value later stored as simName is the phone account component name,
                        // not a display label for the SIM.
                        int simColumn = cursor.getColumnIndex(CallLog.Calls.PHONE_ACCOUNT_COMPONENT_NAME);


                        while (cursor.moveToNext()) {
                            callerName = cursor.getString(nameColumn);

                            // Unknown contacts are shown by their number
                            if (TextUtils.isEmpty(callerName)) {
                                callerName = cursor.getString(numberColumn);
                            }

                            String phone = cursor.getString(numberColumn);
                            String callType = cursor.getString(typeColumn);
                            String callDate = cursor.getString(dateColumn);
                            // DATE holds milliseconds since the epoch; it is read as text and
                            // parsed to a long for Date.
                            Date callDayTime = new Date(Long.valueOf(callDate));
                            // The pattern gives the day, the short month name, a four-digit year,
                            // two spaces, then 12-hour time with an AM/PM marker, in the default
                            // locale and time zone.
                            @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy  hh:mm a");
                            String callTime = dateFormat.format(callDayTime);
                            String simName = cursor.getString(simColumn);
                            String dir = null;
                            // TYPE is read as text and parsed to an int. A code other than the
                            // three cases below leaves dir null, and the row is still added.
                            int dircode = Integer.parseInt(callType);
                            switch (dircode) {
                                case CallLog.Calls.OUTGOING_TYPE:
                                    dir = "Outgoing  Call";

                                    break;

                                case CallLog.Calls.INCOMING_TYPE:
                                    dir = "Incoming  Call";
                                    break;

                                case CallLog.Calls.MISSED_TYPE:
                                    dir = "Missed  Call";
                                    break;
                            }
                            callLogs.add(new CallLogItem(callerName, phone, dir, callTime, simName));
                        }
                        // Runs inside the callback, so it reflects the rows just loaded rather
                        // than the state checked in onCreate.
                        emptyView.setVisibility(callLogs.size() != 0 ? View.GONE : View.VISIBLE);
                        // A new adapter each time also replaces the saved-calls adapter if a long
                        // press had shown it.
                        callLogAdapter = new CallLogAdapter(RecentCalls.this, callLogs);
                        recyclerView.setAdapter(callLogAdapter);
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {

                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        // Continuing at once skips any rationale step, so the system prompt
                        // appears even after an earlier denial.
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    @Override
    public void onClick(View v) {
        // The progress bar is only timed: it hides after one second regardless of how the load is
        // going.
        progressBar.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);

            }
        }, 1000);
        // Same sequence as onCreate: load, then attach the adapter only if callLogs already has
        // rows at this point.
        loadCallLog();
        if (callLogs.size() != 0) {
            emptyView.setVisibility(View.GONE);
            callLogAdapter = new CallLogAdapter(this, callLogs);
            recyclerView.setAdapter(callLogAdapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onLongClick(View v) {

        // A long press switches the list to the saved calls
        showSavedCalls(this);
        // Returning true consumes the long press, so the click handler does not also run.
        return true;
    }

    /**
     * Needs a RecentCalls that onCreate has set up and that is not destroyed yet. Otherwise
     * recyclerView, emptyView or database is null and this throws a NullPointerException.
     */
    public static void showSavedCalls(Context context){

        // Copied into a new list on each call. The empty view is hidden even when there are no
        // saved calls, so an empty result shows a blank list.
        savedCalls =new ArrayList<>(database.getNumbers());
        emptyView.setVisibility(View.GONE);
        savedCallsAdapter=new CallLogAdapter2(context, savedCalls);
        recyclerView.setAdapter(savedCallsAdapter);
    }
}
