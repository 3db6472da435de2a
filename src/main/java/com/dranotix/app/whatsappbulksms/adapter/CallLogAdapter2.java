/*
 * Shows saved call records in a RecyclerView and acts on them. The constructor loads a bold
 * typeface that each CallLogViewHolder applies to its name field. onBindViewHolder fills each row
 * and wires two actions. The delete icon asks for confirmation, removes the record through
 * RadarDbHelper and then has RecentCalls reload its list. A tap on the row reads the messaging
 * preferences and, by the number's prefix, either opens a chat or sends the stored message through
 * MainActivity. Every row uses view type 0.
 */
package com.dranotix.app.whatsappbulksms.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.dranotix.app.whatsappbulksms.R;
import com.pixplicity.easyprefs.library.Prefs;
import com.dranotix.app.whatsappbulksms.activity.MainActivity;
import com.dranotix.app.whatsappbulksms.activity.RecentCalls;
import com.dranotix.app.whatsappbulksms.db.RadarDbHelper;
import com.dranotix.app.whatsappbulksms.model.SavedCall;

import java.util.Collections;
import java.util.List;

public class CallLogAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {
    private Context context;
    /**
     * The empty default is replaced by the constructor's list, which the adapter holds by
     * reference and reads by position at bind time and again inside the click handlers.
     */
    private List<SavedCall> calls = Collections.emptyList();

    /**
     * Receives the tapped item view and its adapter position; the holder skips the call while this
     * is null.
     */
    private OnItemClickListener listener;
    /**
     * Loaded once in the constructor and read by each CallLogViewHolder constructor, which can
     * only run after the adapter exists, so every holder gets the loaded font.
     */
    Typeface typeface;
    /**
     * Looks up the row's views once per inflated layout so binding only sets text and listeners;
     * the whole item view reports taps to listener and consumes long presses.
     */
    public class CallLogViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public TextView nameText,numberText,remarksText,statusText;
        public ImageView deleteView;
        public LinearLayout itemLayout;

        public CallLogViewHolder(View itemView) {
            super(itemView);
            ImageView openChatView = itemView.findViewById(R.id.openChat);
            deleteView = itemView.findViewById(R.id.delete);
            nameText = itemView.findViewById(R.id.name);
            nameText.setTypeface(typeface);
            numberText = itemView.findViewById(R.id.num);
            statusText=itemView.findViewById(R.id.status);
            remarksText=itemView.findViewById(R.id.remarks);
            itemLayout = itemView.findViewById(R.id.contact_item);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // getAdapterPosition is read at tap time, unlike the position that
                // onBindViewHolder captures for its own handlers.
                listener.onItemClick(v, getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {

            // Returning true marks the long press as handled, so no click follows it; nothing else
            // is done.
            return true;


        }
    }

    @Override
    public int getItemViewType(int position) {
        // A single row type: returning 0 always sends onCreateViewHolder to case 0, which is what
        // makes the cast in onBindViewHolder hold.
        return 0;
    }

    public CallLogAdapter2(Context context, List<SavedCall> calls) {
        this.context = context;
        this.calls = calls;
        typeface = Typeface.createFromAsset(context.getAssets(),
                "fonts/Roboto-Bold.ttf");

    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both branches inflate numbers_view; only viewType 0 gets the holder type that binding
        // casts to.
        switch (viewType) {
            case 0:
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.numbers_view, parent, false);
                return new CallLogViewHolder(itemView);
            default:
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.numbers_view, parent, false);
                return new FallbackViewHolder(v);
        }




    }


    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder h, final int position) {
        // The number goes into nameText and the date into numberText, so the row's title is the
        // phone number.
        final CallLogViewHolder holder = (CallLogViewHolder) h;
        holder.nameText.setText(calls.get(position).getNumber());
        holder.numberText.setText(calls.get(position).getDate());
        holder.statusText.setText(calls.get(position).getStatus());
        holder.remarksText.setText(calls.get(position).getRemarks());
        // A new listener is set on each bind, replacing the one from the holder's previous row, so
        // a recycled holder acts on its current item.
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater inflater = (LayoutInflater)
                        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(R.layout.dailog_delete,
                        null);

                TextView text = layout.findViewById(R.id.messageDelete);
                // The confirmation text is built from the number at the bind-time position.
                text.setText("Do you want delete "+calls.get(position).getNumber());

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Delete Contact");
                builder.setView(layout);
                // Not cancelable: back presses and outside taps do nothing, so the dialog closes
                // only through Cancel or Delete.
                builder.setCancelable(false);
                // Cancel has an empty handler; pressing the button still dismisses the dialog.
                builder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
                builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        database = new RadarDbHelper(context);
                        // Deletes by getId(). The database row is removed
                        // before showSavedCalls runs.
                        database.deleteNumber(calls.get(position).getId());
                        // showSavedCalls is a static call given only the context; this adapter's
                        // own calls list is not touched here.
                        RecentCalls.showSavedCalls(context);
                        Toast.makeText(context,"Deleted Successfully",Toast.LENGTH_SHORT).show();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();

            }
        });
        // Preferences are read on every tap, so a change to pkg, is_predefiend or
        // predefiend_message applies without rebinding; is_predefiend must equal "true" exactly
        // for the send path.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final String pkg = Prefs.getString("pkg", "com.whatsapp");
                final String is_predefiend = Prefs.getString("is_predefiend", "");
                final String predefiend_message = Prefs.getString("predefiend_message", "");
                // The number comes from getNumber(), the same value shown in nameText, not from
                // getDate(), which numberText shows.
                final String num = calls.get(position).getNumber();

                // Strip the number's prefix, then open the chat or send the predefined message
                if (num.startsWith("+") || num.startsWith("0") || num.startsWith("00")) {
                    // The "00" branch must stay ahead of the "0" branch below, because every "00"
                    // number also starts with "0" and would otherwise lose only one zero.
                    if (num.startsWith("+")) {
                        if (is_predefiend.equals("true")) {
                            // The number keeps its own code: "+919876543210" goes to "919876543210".
                            MainActivity.sendMessageViaPackage(context, num, predefiend_message, pkg);
                        } else {

                                // replaceAll strips every '+', not just the first: "+447700"
                                // becomes "447700".
                                MainActivity.openChatInPackage(context, calls.get(position).getNumber().replaceAll("[+]", ""), pkg);

                        }
                    } else if (num.startsWith("00"))
                    {
                        if (is_predefiend.equals("true")) {
                            // The code after the zeros is kept, as on the '+' path: "00441234" goes
                            // to "441234".
                            MainActivity.sendMessageViaPackage(context, num, predefiend_message, pkg);
                        } else {

                            // Two replaceFirst calls drop the two leading zeros one at a time:
                            // "0033612" becomes "033612", then "33612".
                            String num1 = calls.get(position).getNumber().replaceFirst("[0]", "");
                            MainActivity.openChatInPackage(context, num1.replaceFirst("[0]", ""), pkg);


                        }
                    }


                    else if (num.startsWith("0")) {
                        if (is_predefiend.equals("true")) {
                            // Only the first zero is dropped: "0301234" becomes "301234" before it
                            // is passed on.
                            String num1 = num.replaceFirst("[0]", "");
                            MainActivity.sendMessageViaPackage(context, num1, predefiend_message, pkg);
                        }else {

                            // Prefixes the "countryCode" value after dropping the zero: "0123456"
                            // with "44" gives "44123456". On the send path sendMessageViaPackage
                            // adds it.
                            MainActivity.openChatInPackage(context,Prefs.getString("countryCode","92")+calls.get(position).getNumber().replaceFirst("[0]", ""),pkg);

                        }
                    }
                } else if (num.matches("[0-9]+")) {
                    // Plain digits are a local number: the saved country code goes in front.
                    if (is_predefiend.equals("true")) {
                        // Reached only for digit-only strings not starting with 0; input with
                        // spaces, dashes or other characters, and an empty string, falls through
                        // every branch and the tap does nothing.
                        MainActivity.sendMessageViaPackage(context, num, predefiend_message, pkg);
                    } else {
                        // Unlike the send path above, the open-chat path passes the number through
                        // MainActivity.fullNumber first.
                        MainActivity.openChatInPackage(context, MainActivity.fullNumber(num), pkg);
                    }
                }
            }
        });


    }


    @Override
    public int getItemCount() {
        // Reads the size on each call, so the count follows the list the constructor stored.
        return calls.size();
    }
    /**
     * Created only for a view type other than 0, which getItemViewType never returns; it holds the
     * inflated view with none of the bound fields.
     */
    public class FallbackViewHolder extends RecyclerView.ViewHolder {
        FallbackViewHolder(View v) {
            super(v);
        }
    }
    /**
     * Callback for whole-row taps, given the tapped view and the adapter position at tap time.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Assigned on each confirmed delete and used straight away; no other method reads it.
     */
    private RadarDbHelper database;

}
