/*
 * Shows a list of Message items as rows and tracks which positions are selected. selectedPositions
 * holds a true entry only for each selected position, so its size is the selection count and its
 * keys are the selected positions. toggleSelection flips one entry and rebinds that row, while
 * clearSelection empties the set and rebinds every row. Binding shows value, label and extra,
 * marks the row activated when it is selected, swaps the image layout for the checked layout, and
 * forwards clicks and long presses to the optional GroupItemListener.
 */
package com.dranotix.app.whatsappbulksms.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranotix.app.whatsappbulksms.R;
import com.dranotix.app.whatsappbulksms.model.Message;

import java.util.ArrayList;
import java.util.List;

public class GroupDetailsAdapter extends RecyclerView.Adapter {

    private List<Message> items;
    /**
     * Keyed by adapter position; unselecting deletes the key rather than storing false, which
     * keeps size() equal to the number of selected rows.
     */
    private SparseBooleanArray selectedPositions;
    private GroupItemListener listener = null;
    /**
     * The position last toggled, or -1; set by toggleSelection and reset when that row is rebound
     * or when an item is removed.
     */
    private int selectedPosition = -1;

    public GroupDetailsAdapter(Context context, List<Message> items) {
        this.items = items;
        this.selectedPositions = new SparseBooleanArray();
    }

    private void bindExtra(GroupViewHolder holder, Message message) {

    }

    /**
     * A selected row hides the image layout and shows the checked one, and an unselected row does
     * the reverse. Example: toggleSelection(3) sets selectedPosition to 3, notifyItemChanged(3)
     * rebinds that row, and this method resets selectedPosition to -1 in either branch.
     */
    private void updateCheckedState(GroupViewHolder holder, int position) {
        if (selectedPositions.get(position, false)) {
            holder.imageLayout.setVisibility(View.GONE);
            holder.checkedLayout.setVisibility(View.VISIBLE);
            if (selectedPosition == position) {
                resetSelectedPosition();
            }
        } else {
            holder.checkedLayout.setVisibility(View.GONE);
            holder.imageLayout.setVisibility(View.VISIBLE);
            if (selectedPosition == position) {
                resetSelectedPosition();
            }
        }
    }

    private void resetSelectedPosition() {
        selectedPosition = -1;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setListener(GroupItemListener groupItemListener) {
        this.listener = groupItemListener;
    }

    public void bindItem(final GroupViewHolder holder, final int position) {
        final Message message = items.get(position);

        holder.nameText.setText(message.value);
        holder.numberText.setText(message.label);
        holder.positionText.setText(message.extra);

        // Handle item state (selected/unselected)
        boolean isActivated = selectedPositions.get(position, false);
        // Set on every bind, since recycled holders otherwise keep the activated state of the row
        // they showed before.
        holder.parentLayout.setActivated(isActivated);

        // Set click listeners
        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener == null) {
                    return;
                }
                // The position passed is the one captured at bind time.
                listener.onItemClick(view, message, position);
            }
        });

        holder.parentLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (listener == null) {
                    // Without a listener, the long press is not consumed, so the view's normal
                    // handling goes on.
                    return false;
                }
                listener.onItemLongClick(view, message, position);
                return true;
            }
        });

        updateCheckedState(holder, position);
        bindExtra(holder, message);
    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_item_details, parent, false);
        return new GroupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((GroupViewHolder) holder, position);
    }

    public void clearSelection() {
        selectedPositions.clear();
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        // Counts only selected positions, because deselected keys are deleted.
        return selectedPositions.size();
    }

    public Message getItem(int position) {
        return items.get(position);
    }

    public List<Integer> getSelectedPositions() {
        // SparseBooleanArray keeps its keys in ascending order, so the list comes back sorted:
        // toggling 5 and then 2 gives [2, 5].
        List<Integer> selectedItems = new ArrayList<>(selectedPositions.size());
        for (int i = 0; i < selectedPositions.size(); i++) {
            selectedItems.add(selectedPositions.keyAt(i));
        }
        return selectedItems;
    }

    public void removeItem(int position) {
        // Only the list and selectedPosition change here; no notify call is made and the
        // selectedPositions keys are not shifted.
        items.remove(position);
        resetSelectedPosition();
    }

    public void toggleSelection(int position) {
        // Recorded before the flip so that updateCheckedState can recognise the row being toggled.
        selectedPosition = position;

        if (selectedPositions.get(position, false)) {
            selectedPositions.delete(position);
        } else {
            selectedPositions.put(position, true);
        }

        // Rebinds just this row, so its checked layout and activated state refresh.
        notifyItemChanged(position);
    }

        public class GroupViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView numberText;
        public TextView positionText;
        public View parentLayout;
        public RelativeLayout imageLayout;
        public RelativeLayout checkedLayout;

        public GroupViewHolder(View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.lvname);
            numberText = itemView.findViewById(R.id.numbers);
            positionText = itemView.findViewById(R.id.lvposition);

            checkedLayout = itemView.findViewById(R.id.lyt_checked);
            parentLayout = itemView.findViewById(R.id.lyt_parent);
            imageLayout = itemView.findViewById(R.id.lyt_image);
        }
    }

    public interface GroupItemListener {
        void onItemLongClick(View v, Message message, int position);
        void onItemClick(View v, Message message, int position);
    }
}
