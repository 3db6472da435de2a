/*
 * Lists contacts in a RecyclerView, showing each Contact2's name and number in a row inflated from
 * the custmlv layout. A tap on a row's item layout reports the contact and its bound position to
 * the ContactClickListener given through setClickListener. A tap on the holder's root view goes to
 * the ItemSelectListener field instead. Both listeners are optional, and taps are ignored while
 * they are null.
 */
package com.dranotix.app.whatsappbulksms.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranotix.app.whatsappbulksms.R;
import com.dranotix.app.whatsappbulksms.model.Contact2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts as an empty list, but the constructor replaces it with the caller's list, which is
     * shared by reference.
     */
    private List<Contact2> items = Collections.emptyList();
    private ContactClickListener clickListener;
    Typeface typeface;
    private ItemSelectListener itemClickListener;

    public ContactListAdapter(Context context, ArrayList<Contact2> contactsList) {
        this.items = contactsList;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setClickListener(ContactClickListener contactClickListener) {
        this.clickListener = contactClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType returns 0 for every row, so PlainViewHolder is never built here and the
        // cast in onBindViewHolder holds.
        switch (viewType) {
            case 0:
                View v0 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.custmlv, parent, false);
                return new ContactViewHolder(v0);

            default:
                View placeholderView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.custmlv, parent, false);
                return new PlainViewHolder(placeholderView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ContactViewHolder contactHolder = (ContactViewHolder) holder;

        contactHolder.nameText.setText(items.get(position).getName());
        contactHolder.numberText.setText(items.get(position).getNumber());

        contactHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // Uses the position captured at bind time rather than getAdapterPosition, so
                    // the value stays as bound until the row is rebound.
                    clickListener.onContactClick(v, items.get(position), position);
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public interface ContactClickListener {
        void onContactClick(View v, Contact2 contact, int position);
    }

    public class ContactViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public LinearLayout itemLayout;
        public TextView nameText;
        public TextView numberText;

        public ContactViewHolder(View v) {
            super(v);

            nameText = (TextView) v.findViewById(R.id.name);
            nameText.setTypeface(typeface);
            numberText = (TextView) v.findViewById(R.id.num);
            itemLayout = (LinearLayout) v.findViewById(R.id.custmlv);

            // Clicks on the whole row view go to onClick below, which reports getAdapterPosition
            // to the ItemSelectListener.
            v.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemSelected(v, getAdapterPosition());
            }
        }
    }

    public interface ItemSelectListener {
        void onItemSelected(View v, int position);
    }

    public class PlainViewHolder extends RecyclerView.ViewHolder {
        PlainViewHolder(View v) {
            super(v);
        }
    }
}
