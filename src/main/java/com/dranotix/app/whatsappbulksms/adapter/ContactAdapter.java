/*
 * Lists phone contacts by name and number and lets a tap send a message or open a chat in the
 * messaging app chosen in preferences. The constructor stores the list and loads the bold typeface
 * each ContactViewHolder applies to the name. onBindViewHolder fills both fields and routes a tap
 * on the row to the send icon's handler. That handler first checks through isPackageInstalled that
 * the chosen package exists, then normalizes the number by its prefix and hands it to
 * MainActivity. Every row uses view type 0.
 */
package com.dranotix.app.whatsappbulksms.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranotix.app.whatsappbulksms.R;
import com.pixplicity.easyprefs.library.Prefs;
import com.dranotix.app.whatsappbulksms.activity.MainActivity;
import com.dranotix.app.whatsappbulksms.model.Contact2;

import java.util.Collections;
import java.util.List;

public class ContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * The empty default is replaced by the constructor's list; getItemCount and the tap handlers
     * read it by position.
     */
    private List<Contact2> contacts = Collections.emptyList();
    private OnItemClickListener listener;
    /**
     * Loaded once in the constructor and read by each ContactViewHolder constructor, which runs
     * only after the adapter exists.
     */
    Typeface typeface;
    /**
     * Caches the row views; the whole item view reports taps to listener, and no long-press
     * handler is set.
     */
    public class ContactViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView nameText,numberText;
        public ImageView sendView;
        public LinearLayout itemLayout;

        public ContactViewHolder(View itemView) {
            super(itemView);
            sendView = itemView.findViewById(R.id.send);
            nameText = itemView.findViewById(R.id.name);
            nameText.setTypeface(typeface);
            numberText = itemView.findViewById(R.id.num);
            itemLayout = itemView.findViewById(R.id.contact_item);
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The position comes from getAdapterPosition at tap time, not from the bind-time
                // value the other handlers capture.
                listener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Always 0, so onCreateViewHolder takes case 0 and the cast in onBindViewHolder holds.
        return 0;
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    public ContactAdapter(Context context, List<Contact2> contacts) {
        this.context = context;
        this.contacts = contacts;
        typeface = Typeface.createFromAsset(context.getAssets(),
                "fonts/Roboto-Bold.ttf");

    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                View v1 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.contact_view, parent, false);
                return new ContactViewHolder(v1);
            default:
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.contact_view, parent, false);
                // Reached only for a non-zero view type; it carries the same layout but none of
                // the fields that binding uses.
                return new FallbackViewHolder(v);
        }
    }


    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder viewHolder, final int position) {
        final ContactViewHolder holder = (ContactViewHolder) viewHolder;
        holder.nameText.setText(contacts.get(position).getName());
        holder.numberText.setText(contacts.get(position).getNumber());
        // Row taps call sendView.callOnClick, so the row and the send icon run one handler;
        // callOnClick invokes that listener directly.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.sendView.callOnClick();
            }
        });

        holder.sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Preferences are read on each tap, so a change of target app or message applies
                // to rows already shown.
                final String pkg = Prefs.getString("pkg", "com.whatsapp");
                final String is_predefiend = Prefs.getString("is_predefiend", "");
                final String predefiend_message = Prefs.getString("predefiend_message", "");
                final String num = contacts.get(position).getNumber();
                // Only act when the chosen messaging app is installed
                if (isPackageInstalled(pkg)) {
                    // is_predefiend must equal "true" exactly; any other value, including the
                    // empty default, takes the open-chat branch.
                    if (is_predefiend.equals("true")) {

                        // Numbers starting with neither "+" nor "0" that are not plain digits, and
                        // empty ones, are ignored on both paths.
                        if (num.startsWith("+") || num.startsWith("0") || num.startsWith("00")) {
                            // Always reassigned below, because every number passing the test
                            // starts with '+' or '0'.
                            String ph="";
                            if (num.startsWith("+")) {
                                // The number keeps its own code: "+919876543210" goes to
                                // "919876543210".
                                ph = num;

                            } else if (num.startsWith("00")) {

                                // The code after the zeros is kept, as for '+': "00441234" goes to
                                // "441234".
                                ph = num;

                            } else if (num.startsWith("0")) {

                                // A single leading zero is dropped: "0301234" becomes "301234";
                                // "00" numbers never get here because that branch is tested first.
                                ph= num.replaceFirst("[0]", "");


                            }
                            // One send call serves all three prefixed cases.
                            MainActivity.sendMessageViaPackage(context, ph, predefiend_message, pkg);
                        } else if (num.matches("[0-9]+")) {
                            // Plain digits are a local number: the saved country code goes in front.
                            MainActivity.sendMessageViaPackage(context, num, predefiend_message, pkg);
                        }
                    } else {
                        if (num.startsWith("+") || num.startsWith("0") || num.startsWith("00")) {

                            if (num.startsWith("+")) {
                                // Every '+' is stripped: "+447700" becomes "447700".
                                MainActivity.openChatInPackage(context, contacts.get(position).getNumber().replaceAll("[+]",""), pkg);
                            } else if (num.startsWith("00"))

                            {
                                // Two replaceFirst calls take off both leading zeros: "0033612"
                                // becomes "033612", then "33612".
                                String num1 = contacts.get(position).getNumber().replaceFirst("[0]", "");
                                MainActivity.openChatInPackage(context, num1.replaceFirst("[0]", ""), pkg);
                            } else if (num.startsWith("0")) {
                                // The first zero gives way to the "countryCode" value: "0123456"
                                // with "44" gives "44123456".
                                MainActivity.openChatInPackage(context, Prefs.getString("countryCode","92")+contacts.get(position).getNumber().replaceFirst("[0]", ""), pkg);
                            }
                        } else if (num.matches("[0-9]+")) {
                            // Digit-only numbers not starting with 0 go through
                            // MainActivity.fullNumber; strings with other characters, or empty
                            // ones, do nothing.
                            MainActivity.openChatInPackage(context, MainActivity.fullNumber(num), pkg);
                        }
                    }

                    }

            }
        });



    }

    /**
     * Asks PackageManager for the package's info and discards it; a NameNotFoundException means
     * the package is absent and gives false. When false, the send handler does nothing and shows
     * no message.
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

}
