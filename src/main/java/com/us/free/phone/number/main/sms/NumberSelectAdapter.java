/*
 * Lists phone numbers as rows where one row at a time is highlighted, and remembers which number
 * the user picked. The highlighted row is tracked by selectedPosition, starting at the first row,
 * and its number by selectedNumber. Binding fills selectedNumber for the initially highlighted
 * row, and a tap updates both fields and rebinds the old and new rows. getSelectedNumber gives
 * callers the pick, falling back to the first number.
 */
package com.us.free.phone.number.main.sms;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.us.free.phone.number.main.call.PhoneNumberHelper;

import java.util.List;

import org.pjsip.pjsua2.app.R;

public class NumberSelectAdapter extends RecyclerView.Adapter<NumberSelectAdapter.NumberViewHolder>
{
    private List<String> numbers;
    /**
     * Row 0 stays highlighted until the user taps another row.
     */
    private int selectedPosition = 0;
    /**
     * Set in onAttachedToRecyclerView and used only for its context when colouring labels.
     */
    public RecyclerView recyclerView;
    public String selectedNumber = null;

    public NumberSelectAdapter(List<String> numbers)
    {
        this.numbers = numbers;
    }

    /**
     * An empty string counts as unset, like null; with nothing set, the first number is returned,
     * or null when the list is empty.
     */
    public String getSelectedNumber()
    {
        if (selectedNumber != null && selectedNumber.length() > 0)
        {
            return this.selectedNumber;
        }
        else
        {
            if (getItemCount() > 0)
            {
                return numbers.get(0);
            }

            return null;
        }
    }

    public class NumberViewHolder extends RecyclerView.ViewHolder
    {
        public View rootView;
        public TextView label;
        public RadioButton radioButton;

        public NumberViewHolder(View v)
        {
            super(v);
            rootView = v;
            label = v.findViewById(R.id.label);
            radioButton = v.findViewById(R.id.radio);
        }
    }

    @Override
    public NumberViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // The row is not attached to parent here because RecyclerView adds it itself.
        View mainGroup = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_phone_number, parent, false);
        return new NumberViewHolder(mainGroup);
    }

    @Override
    public void onBindViewHolder(final NumberViewHolder holder, final int position)
    {
        String number = numbers.get(position);

        if (selectedPosition == position)
        {
            // RecyclerView calls onAttachedToRecyclerView when the adapter is set, before any row
            // is bound, so recyclerView is already available here.
            holder.label.setTextColor(ContextCompat.getColor(recyclerView.getContext(), R.color.colorAccent));
            holder.radioButton.setVisibility(View.VISIBLE);
            // Only the first bind of the highlighted row fills the number, so a number chosen by a
            // tap is not overwritten on later rebinds.
            if (selectedNumber == null)
                selectedNumber = number;
        }
        else
        {
            holder.label.setTextColor(ContextCompat.getColor(recyclerView.getContext(), R.color.number_unselected));
            holder.radioButton.setVisibility(View.GONE);
        }

        // Each row shows its number in international format; the stored number itself is left
        // unchanged.
        String formatted = PhoneNumberHelper.formatNumber(number, null, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);

        holder.label.setText(formatted);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The number is stored even when the tapped row is already the highlighted one.
                selectedNumber = numbers.get(position);

                if (selectedPosition != position)
                {
                    // Rebinding the old position clears its highlight and rebinding the new one
                    // applies it, since both go back through onBindViewHolder with the updated
                    // selectedPosition.
                    notifyItemChanged(selectedPosition);
                    selectedPosition = position;
                    notifyItemChanged(selectedPosition);
                }
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return numbers.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }
}
