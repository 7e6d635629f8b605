package com.us.free.phone.number.main.sms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fyber.fairbid.sdk.R;

import java.util.ArrayList;
import java.util.List;

import avatar.AvatarFactory;

/**
 * Lists NumberLabel entries and filters them; positions, counts and clicks all refer to
 * filteredContacts, the list currently shown.
 */
public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ContactViewHolder> implements Filterable {
    private List<NumberLabel> contacts;
    private List<NumberLabel> filteredContacts;
    private OnContactClickListener listener;
    AvatarColorPalette colorPalette = AvatarColorPalette.DEFAULT;

    public interface OnContactClickListener {
        void onContactClick(NumberLabel contact);
    }

    public ContactAdapter(Context context, List<NumberLabel> contacts, OnContactClickListener listener) {
        this.listener = listener;
        this.contacts = contacts;
        // Both fields start as the same list, so every contact shows until a filter runs.
        this.filteredContacts = contacts;
    }

    @NonNull
    @Override
    public ContactViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact_suggestion, parent, false);
        return new ContactViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ContactViewHolder holder, int position) {
        NumberLabel contact = filteredContacts.get(position);
        holder.numberView.setText(contact.getNumber());
        String name = contact.getName();
        holder.nameView.setText(name);
        // An empty name gets no avatar, because substring(0, 1) would throw on an empty string.
        if (name.length() > 0) {
            // The first two characters are used when the name is longer than two, otherwise only
            // the first: "Alice" gives "Al", "Al" gives "A".
            String code =  name.length() > 2 ?  name.substring(0, 2) : name.substring(0, 1);
            int color = colorPalette.colorFor(code);
            AvatarFactory avatar = AvatarFactory.getInstance().createAvatar(code, color);
            holder.avatarView.setImageDrawable(avatar);
        } else {
            holder.avatarView.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        return filteredContacts.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // Runs off the main thread, so the result is only handed to publishResults; the
                // list the rows read is replaced there. An empty query gives the full list back.
                List<NumberLabel> results;
                if (charString.isEmpty()) {
                    results = contacts;
                } else {
                    List<NumberLabel> filteredList = new ArrayList<>();
                    for (NumberLabel row : contacts) {
                        // The name match ignores case; the number match uses the query exactly as
                        // typed.
                        if (row.getName().toLowerCase().contains(charString.toLowerCase()) || row.getNumber().contains(charSequence)) {
                            filteredList.add(row);
                        }
                    }
                    results = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = results;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                filteredContacts = (ArrayList<NumberLabel>) filterResults.values;
                // refresh the list with filtered data
                notifyDataSetChanged();
            }
        };
    }

    public class ContactViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView numberView;
        public ImageView avatarView;

        public ContactViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            numberView = itemView.findViewById(R.id.tv_suggestion_number);
            avatarView = itemView.findViewById(R.id.iv_suggestion_avatar);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is looked up in filteredContacts, so a click while filtered
                    // reports the shown entry. A row whose position is unknown while the list
                    // is updated reports nothing.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        listener.onContactClick(filteredContacts.get(position));
                    }
                }
            });
        }
    }
}
