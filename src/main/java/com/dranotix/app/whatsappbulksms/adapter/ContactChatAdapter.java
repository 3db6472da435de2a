/*
 * Lists saved chat entries and gives each row three actions. The constructor stores the SavedChat
 * list and loads the bold typeface that ChatViewHolder applies to names. onBindViewHolder fills
 * name and number and wires the open-chat icon, whose handler normalizes the number by its prefix
 * and then opens a chat or sends the predefined message through MainActivity; a tap on the row
 * forwards to it. A long press on the row opens the system insert-contact screen prefilled with
 * the entry. The delete icon asks for confirmation, removes the entry through RadarDbHelper and
 * has SavedChats reload.
 */
package com.dranotix.app.whatsappbulksms.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Vibrator;
import android.provider.Contacts;
import android.provider.ContactsContract;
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
import com.dranotix.app.whatsappbulksms.activity.SavedChats;
import com.dranotix.app.whatsappbulksms.db.RadarDbHelper;
import com.dranotix.app.whatsappbulksms.model.SavedChat;

import java.util.Collections;
import java.util.List;

public class ContactChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {
    private Context context;
    /**
     * The empty default is replaced by the constructor's list, which is held by reference and read
     * by position in every handler.
     */
    private List<SavedChat> contacts = Collections.emptyList();
    /**
     * Receives the tapped item view and its adapter position; the holder skips the call while this
     * is null.
     */
    private OnItemClickListener listener;
    /**
     * Loaded once in the constructor and read by each ChatViewHolder constructor, which can only
     * run after it.
     */
    Typeface typeface;
    /**
     * Caches the row views; openChatView is kept as a field because onBindViewHolder both wires it
     * and triggers it from row taps.
     */
    public class ChatViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public TextView nameText,numberText;
        public ImageView deleteView,openChatView;
        public LinearLayout itemLayout;

        public ChatViewHolder(View itemView) {
            super(itemView);
            openChatView = itemView.findViewById(R.id.openChat);
            deleteView = itemView.findViewById(R.id.delete);
            nameText = itemView.findViewById(R.id.name);
            nameText.setTypeface(typeface);
            numberText = itemView.findViewById(R.id.num);
            itemLayout = itemView.findViewById(R.id.contact_item);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(v, getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {

            // Consumes long presses on the item view; the row's insert-contact action is a
            // separate handler set on itemLayout in onBindViewHolder.
            return true;


        }
    }

    @Override
    public int getItemViewType(int position) {
        // Always 0, so onCreateViewHolder takes case 0 and the cast in onBindViewHolder holds.
        return 0;
    }

    public ContactChatAdapter(Context context, List<SavedChat> contacts) {
        this.context = context;
        this.contacts = contacts;
        typeface = Typeface.createFromAsset(context.getAssets(),
                "fonts/Roboto-Bold.ttf");

    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.contact_chat_view, parent, false);
                return new ChatViewHolder(itemView);
            default:
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.contact_chat_view, parent, false);
                // Reached only for a non-zero view type; it carries the same layout without the
                // fields that binding uses.
                return new FallbackViewHolder(v);
        }




    }


    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder h, final int position) {
        final ChatViewHolder holder = (ChatViewHolder) h;
        holder.nameText.setText(contacts.get(position).getName());
        holder.numberText.setText(contacts.get(position).getNumber());
        // Listeners are replaced on each bind, so a recycled holder acts on its current entry
        // through the captured position.
        holder.openChatView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Preferences are read per tap; is_predefiend must equal "true" exactly for the
                // send path.
                final String pkg = Prefs.getString("pkg", "com.whatsapp");
                final String is_predefiend = Prefs.getString("is_predefiend", "");
                final String predefiend_message = Prefs.getString("predefiend_message", "");
                final String num = contacts.get(position).getNumber();

                // Strip the number's prefix, then open the chat or send the predefined message
                if (num.startsWith("+") || num.startsWith("0") || num.startsWith("00")) {
                    // The "00" branch is tested before "0" so that a number with two zeros loses
                    // both rather than one.
                    if (num.startsWith("+")) {
                        if (is_predefiend.equals("true")) {
                            // The number keeps its own code: "+919876543210" goes to
                            // "919876543210".
                            MainActivity.sendMessageViaPackage(context, num, predefiend_message, pkg);
                        } else {
                            // On this path the chat opens only when pkg is installed; otherwise
                            // the tap does nothing. The other paths in this handler do not check.
                            if (isPackageInstalled(pkg)) {
                                // Every '+' is stripped: "+447700" becomes "447700".
                                MainActivity.openChatInPackage(context, contacts.get(position).getNumber().replaceAll("[+]", ""), pkg);
                            }
                        }
                    } else if (num.startsWith("00"))
                    {
                        if (is_predefiend.equals("true")) {
                            // The code after the zeros is kept, as on the '+' path: "00441234" goes
                            // to "441234".
                            MainActivity.sendMessageViaPackage(context, num, predefiend_message, pkg);
                        } else {

                                // Two replaceFirst calls take off both leading zeros: "0033612"
                                // becomes "033612", then "33612".
                                String num1 = contacts.get(position).getNumber().replaceFirst("[0]", "");
                                MainActivity.openChatInPackage(context, num1.replaceFirst("[0]", ""), pkg);


                        }
                    }


                    else if (num.startsWith("0")) {
                        if (is_predefiend.equals("true")) {
                            // The send path drops the zero, and sendMessageViaPackage puts the
                            // country code back: "0123456" gives "123456".
                            String num1 = num.replaceFirst("[0]", "");
                            MainActivity.sendMessageViaPackage(context, num1, predefiend_message, pkg);
                        }else {

                                // The open-chat path prefixes the "countryCode" value after
                                // dropping the zero: "0123456" with "44" gives "44123456".
                                MainActivity.openChatInPackage(context,Prefs.getString("countryCode","92")+contacts.get(position).getNumber().replaceFirst("[0]", ""),pkg);

                        }
                    }
                } else if (num.matches("[0-9]+")) {
                    // Plain digits are a local number: the saved country code goes in front.
                    if (is_predefiend.equals("true")) {
                        // Reached only for digit-only strings not starting with 0; input with
                        // spaces, dashes or other characters, and an empty string, leaves the tap
                        // with no effect.
                        MainActivity.sendMessageViaPackage(context, num, predefiend_message, pkg);
                    } else {
                        // Unlike the send path, opening a chat passes the number through
                        // MainActivity.fullNumber first.
                        MainActivity.openChatInPackage(context, MainActivity.fullNumber(num), pkg);
                    }
                }
            }
        });
        // A row tap replays the open-chat icon's handler through callOnClick, so both run the same
        // number handling.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.openChatView.callOnClick();
            }
        });
        // The long-press handler on itemLayout turns the entry into a new system contact.
        holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // ACTION_INSERT on the People content URI opens a new-contact screen; the entry's
                // number is always prefilled.
                Intent intent = new Intent(Intent.ACTION_INSERT, Contacts.People.CONTENT_URI);
                intent.putExtra(ContactsContract.Intents.Insert.PHONE, contacts.get(position).getNumber());
              // An empty name adds no NAME extra; any other name is prefilled next to the number.
              if (contacts.get(position).getName().equals("")){

              }else{
                  intent.putExtra(ContactsContract.Intents.Insert.NAME,contacts.get(position).getName());
              }

                context.startActivity(intent);
                // The 100 ms vibration and the toast run as soon as the screen is launched, before
                // the user saves anything.
                Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(100);
                Toast.makeText(context, "Contact Saving...", Toast.LENGTH_LONG).show();
                // Returning true consumes the long press so no click follows it.
                return true;
            }
        });
             // Deleting asks first, with the entry's number in the dailog_delete message text.
             holder.deleteView.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {

                     LayoutInflater inflater = (LayoutInflater)
                             context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                     View layout = inflater.inflate(R.layout.dailog_delete,
                             null);

                     TextView text = layout.findViewById(R.id.messageDelete);
                     text.setText("Do you want delete "+contacts.get(position).getNumber());

                     AlertDialog.Builder builder = new AlertDialog.Builder(context);
                     builder.setTitle("Delete Contact");
                     builder.setView(layout);
                     // Not cancelable: back presses and outside taps do nothing, so only Cancel or
                     // Delete closes it.
                     builder.setCancelable(false);
                     // Cancel has an empty handler; the button still dismisses the dialog.
                     builder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                         @Override
                         public void onClick(DialogInterface dialog, int id) {

                         }
                     });
                     builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                         @Override
                         public void onClick(DialogInterface dialog, int which) {
                             // A new RadarDbHelper is made for each confirmed delete. The row is
                             // removed by id before loadSavedChats runs.
                             database = new RadarDbHelper(context);
                             database.deleteContact(contacts.get(position).getId());
                             // loadSavedChats is a static call given only the context; this
                             // adapter's own list is not changed here.
                             SavedChats.loadSavedChats(context);
                             Toast.makeText(context,"Deleted Successfully",Toast.LENGTH_SHORT).show();
                         }
                     });
                     AlertDialog dialog = builder.create();
                     dialog.show();

                 }
             });

    }
    /**
     * Asks PackageManager for the package's info and discards it; a NameNotFoundException means
     * the package is absent and gives false.
     */
    public boolean isPackageInstalled(String packagename) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_META_DATA);

            return true;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return false;
    }


    @Override
    public int getItemCount() {
        // Reads the size on each call, so the count follows the list the constructor stored.
        return contacts.size();
    }
    /**
     * Created only for a view type other than 0, which getItemViewType never returns.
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
