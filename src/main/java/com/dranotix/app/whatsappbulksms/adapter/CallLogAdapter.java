/*
 * Shows call log entries in a RecyclerView and turns taps into chats or messages in a chosen
 * messaging app. Each bound row takes its name, a trimmed date and the call type from the shared
 * items list, and colours its two dots by call type. A tap on the row or on its send button reads
 * the app package, the predefined-message switch and the message text from Prefs. It then rewrites
 * the number according to its prefix and hands it to MainActivity's sendMessageViaPackage or
 * openChatInPackage. A long press opens a dialog whose spinner choice and remarks are saved
 * through RadarDbHelper.
 */
package com.dranotix.app.whatsappbulksms.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.dranotix.app.whatsappbulksms.R;
import com.dranotix.app.whatsappbulksms.activity.MainActivity;
import com.dranotix.app.whatsappbulksms.db.RadarDbHelper;
import com.dranotix.app.whatsappbulksms.model.CallLogItem;

import java.util.ArrayList;

import com.pixplicity.easyprefs.library.Prefs;

public class CallLogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference: the positions used in binding and in click handlers index this same list,
     * so changes the caller makes show up after a notify call.
     */
    private ArrayList<CallLogItem> items;
    /**
     * Written by the spinner listener of whichever feedback dialog is open and read by its Save
     * button; it is null until a spinner first reports a selection, and this one adapter-wide
     * value serves every dialog.
     */
    String selectedOption;
    private CallLogClickListener listener;

    Typeface typeface;
    RadarDbHelper store;

    public CallLogAdapter(Context context, ArrayList<CallLogItem> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;

        // Loading fonts
        typeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/HelveticaNeueLTStd-Lt.otf");
        // The field keeps this bold face, and each CallLogViewHolder applies it to its name text.
        typeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/Roboto-Bold.ttf");
        // One database helper serves every Save in the feedback dialogs.
        this.store = new RadarDbHelper(this.context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Shows a dialog for providing feedback on the selected contact
     * 
     * @param number The contact's number
     * @param dateTime Date and time of the call
     */
    public void showFeedbackDialog(final String number, final String dateTime) {
        View dialogView = inflater.inflate(R.layout.dailog_numbers_data, null);
        final EditText remarks = dialogView.findViewById(R.id.remarks);

        Spinner spinner = dialogView.findViewById(R.id.spinner);
        // Spinner positions map to these labels, 0 to Willing and 1 to Not Willing, and the
        // listener below stores the same strings.
        String[] options = {"Willing", "Not Willing"};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, options);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        selectedOption = "Willing";
                        break;

                    case 1:
                        selectedOption = "Not Willing";
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                selectedOption = "Empty";
            }
        });

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setView(dialogView);
        // Not cancelable, so a back press or an outside tap won't close it; only Cancel or Save
        // dismisses the dialog.
        alertDialogBuilder.setCancelable(false);

        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        alertDialogBuilder.setPositiveButton("Save", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Saves the number, the date text, the last spinner label and the remarks text;
                // when insertNumber returns false, no message is shown.
                if (store.insertNumber(number, dateTime, selectedOption, remarks.getText().toString()))
                    Toast.makeText(context, "Data Saved Successfully", Toast.LENGTH_LONG).show();
            }
        });

        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    public boolean isPackageInstalled(String packagename) {
        // Asks the PackageManager for the package's info; NameNotFoundException means it isn't
        // installed, so the method returns false instead of throwing.
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType always returns 0, so the default branch is never taken, and the cast to
        // CallLogViewHolder in onBindViewHolder depends on that.
        switch (viewType) {
            case 0:
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.call_log_view, parent, false);
        return new CallLogViewHolder(itemView);

    default:
        View placeholderView = LayoutInflater.from(parent.getContext()).inflate(R.layout.call_log_view, parent, false);
        return new PlaceholderViewHolder(placeholderView);
}
}

@Override
public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CallLogViewHolder callLogHolder = (CallLogViewHolder) holder;

        callLogHolder.nameNumText.setText(items.get(position).getName());
        // Keeps the first 21 characters of the stored date; the string must be at least that long,
        // or substring throws StringIndexOutOfBoundsException.
        String dateTimeString = items.get(position).getDateTime().substring(0, 21);

        callLogHolder.dateTimeText.setText(dateTimeString);
        callLogHolder.callTypeText.setText(items.get(position).getCallType());

        // Call types are matched with two spaces before "Call": red for missed, blue for outgoing,
        // green for incoming. Any other text leaves the dots' colour filter as it was.
        if (callLogHolder.callTypeText.getText().toString().equals("Missed  Call")) {
        callLogHolder.dotButton.setColorFilter(Color.parseColor("#ff4d4d"));
        callLogHolder.dotButton1.setColorFilter(Color.parseColor("#ff4d4d"));
} else if (callLogHolder.callTypeText.getText().toString().equals("Outgoing  Call")) {
        callLogHolder.dotButton.setColorFilter(Color.parseColor("#0eacf3"));
        callLogHolder.dotButton1.setColorFilter(Color.parseColor("#0eacf3"));
} else if (callLogHolder.callTypeText.getText().toString().equals("Incoming  Call")) {
        callLogHolder.dotButton.setColorFilter(Color.parseColor("#06da62"));
        callLogHolder.dotButton1.setColorFilter(Color.parseColor("#06da62"));
        }

        callLogHolder.contactItemLayout.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View v) {
        // Tapping anywhere on the row runs the send button's handler, so both paths route the
        // number the same way.
        callLogHolder.sendButton.callOnClick();
        }
        });

        callLogHolder.sendButton.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View view) {
// When nothing is saved, the package defaults to WhatsApp and the flag to an empty string; only
// the exact string "true" turns on predefined mode.
String packageAppName = Prefs.getString("pkg", "com.whatsapp");
        String isPredefMsg = Prefs.getString("is_predefiend", "");
        String predefMsg = Prefs.getString("predefiend_message", "");

        String callLogNum = items.get(position).getNumber();

        // Only numbers starting with "+" or "0", and plain digits, are handled. Any other number
        // makes the tap do nothing.
        if (callLogNum.startsWith("+") || callLogNum.startsWith("0") || callLogNum.startsWith("00")) {
        // The order of the checks matters: "00" must be tested before "0", since every number with
        // two leading zeros also starts with one.
        if (callLogNum.startsWith("+")) {
        // Predefined mode keeps the number's own code: "+911234567890" goes to "911234567890".
        if (isPredefMsg.equals("true")) {
        // Predefined mode passes the number with its plus sign and skips the installed-app check.
        MainActivity.sendMessageViaPackage(context, callLogNum, predefMsg, packageAppName);
        } else {
        // check if chatting app is installed or not
        if (!isPackageInstalled(packageAppName)) {
        // If the chosen app isn't installed, the tap is ignored without any message.
        return;
        }
        callLogNum = items.get(position).getNumber();
        // Removes every '+' in the number, e.g. "+911234567890" becomes "911234567890".
        callLogNum = callLogNum.replaceAll("[+]", "");
        MainActivity.openChatInPackage(context, callLogNum, packageAppName);
        }
        } else if (callLogNum.startsWith("00")) {
        if (isPredefMsg.equals("true")) {
        // The code after the zeros is kept, as for '+': "00441234" goes to "441234".
        MainActivity.sendMessageViaPackage(context, callLogNum, predefMsg, packageAppName);
        } else {
        String M_number = items.get(position).getNumber();
        // Two replaceFirst calls strip the two leading zeros: "00441234" becomes "0441234", then
        // "441234".
        M_number = M_number.replaceFirst("[0]", "");
        M_number = M_number.replaceFirst("[0]", "");

        MainActivity.openChatInPackage(context, M_number, packageAppName);
        }
        } else if (callLogNum.startsWith("0")) {
        if (isPredefMsg.equals("true")) {
        String M_number = items.get(position).getNumber();
        // Only the leading zero goes and no country code is added: "03001234" becomes "3001234".
        M_number = M_number.replaceFirst("[0]", "");
        MainActivity.sendMessageViaPackage(context, M_number, predefMsg, packageAppName);
        } else {
        // Without a saved country code, "92" is used: "03001234" loses its zero and becomes
        // "923001234".
        String countryCode = Prefs.getString("countryCode", "92");
        String M_number = items.get(position).getNumber();
        M_number = M_number.replaceFirst("[0]", "");
        M_number = countryCode + M_number;
        MainActivity.openChatInPackage(context, M_number, packageAppName);
        }
        }
        } else if (callLogNum.matches("[0-9]+")) {
        // Plain digits are a local number: the saved country code goes in front, as after a "0".
        if (isPredefMsg.equals("true")) {
        MainActivity.sendMessageViaPackage(context, callLogNum, predefMsg, packageAppName);
        } else {
        // Here the number goes through MainActivity.fullNumber before the chat opens, while
        // predefined mode above sends the digits unchanged.
        MainActivity.openChatInPackage(context, MainActivity.fullNumber(callLogNum), packageAppName);
        }
        }
        }
        });
        }

@Override
public int getItemViewType(int position) {
        // Every row uses the single view type 0.
        return 0;
        }

public interface CallLogClickListener {
    void onItemClick(View v, int position);
}

/**
 * Binds the views of one call row; a long press on the row layout opens the feedback dialog, and a
 * click on the item view goes to the listener field.
 */
public class CallLogViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public TextView nameNumText;
        public TextView dateTimeText;
        public TextView callTypeText;
        public ImageButton dotButton;
        public ImageButton dotButton1;
        public ImageView sendButton;
        public LinearLayout contactItemLayout;

    public CallLogViewHolder(View v) {
        super(v);

        sendButton = v.findViewById(R.id.send);
        dotButton = v.findViewById(R.id.dot);
        dotButton1 = v.findViewById(R.id.dot1);
        nameNumText = v.findViewById(R.id.namenum);
        // Uses the adapter's typeface, which the constructor sets before any holder exists.
        nameNumText.setTypeface(CallLogAdapter.this.typeface);
        dateTimeText = v.findViewById(R.id.datetime);
        callTypeText = v.findViewById(R.id.calltype);
        contactItemLayout = v.findViewById(R.id.contact_item);

        v.setOnClickListener(this);
        contactItemLayout.setOnLongClickListener(this);
    }

@Override
public void onClick(View v) {
        // When no listener is set, the click is ignored.
        if (CallLogAdapter.this.listener != null) {
        CallLogAdapter.this.listener.onItemClick(v, getAdapterPosition());
        }
        }

@Override
public boolean onLongClick(View v) {
        String number = CallLogAdapter.this.items.get(getAdapterPosition()).getNumber();
        // The position is read with getAdapterPosition at the moment of the long press, and the
        // date gets the same 21-character cut the row shows.
        String dateTimeStr = CallLogAdapter.this.items.get(getAdapterPosition()).getDateTime().substring(0, 21);

        showFeedbackDialog(number, dateTimeStr);
        // Returning true consumes the long press, so no click follows it.
        return true;
        }
        }

public class PlaceholderViewHolder extends RecyclerView.ViewHolder {
    PlaceholderViewHolder(View v) {
        super(v);
    }
}
}
