/*
 * Shows SMS conversations as rows with an avatar, sender name, message preview and a short date,
 * and filters them by name. setMessages loads a snapshot into allMessages and visibleMessages;
 * showAll or the Filter then rebuild visibleMessages from that snapshot and redraw the list. A tap
 * passes the row's message and a palette colour to the ItemClickListener. A long press opens a
 * one-item menu and then a confirmation that deletes through MainActivity.smsDatabase and asks the
 * owning FragmentSms to reload.
 */
package com.us.free.phone.number.main.sms;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import avatar.AvatarFactory;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.fyber.fairbid.sdk.R;
import com.us.free.phone.number.main.MainActivity;
import model.SmsMessage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class SmsAdapter extends RecyclerView.Adapter<SmsAdapter.SmsViewHolder> implements Filterable
{
    /**
     * Adapter-level context used to inflate rows, build dialogs and format dates, so it must be
     * able to show a dialog.
     */
    private Context context;
    /**
     * Null until setItemClickListener is called; taps do nothing while it is null.
     */
    private ItemClickListener listener;
    /**
     * Asked to reload through initLoader after a conversation is deleted, which is how the list
     * catches up with the database.
     */
    private FragmentSms fragment;
    AvatarColorPalette colors = AvatarColorPalette.DEFAULT;

    /**
     * visibleMessages is only changed in place, so it keeps the same list object for the adapter's
     * whole life. allMessages is replaced by a new list on each setMessages, never changed, so the
     * filter can read it off the main thread.
     */
    private List<SmsMessage> visibleMessages = new ArrayList<>();
    private volatile List<SmsMessage> allMessages = new ArrayList<>();

    public interface ItemClickListener {

        public void onItemClick(int color, SmsMessage msg);
    }

    public SmsAdapter(Context c, FragmentSms fragment) {
        context = c;
        this.fragment = fragment;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public int getItemCount() {
        return visibleMessages.size();
    }

    /**
     * Ids must be decimal strings; any other text makes parseLong throw NumberFormatException.
     */
    @Override
    public long getItemId(int position) {
        return Long.parseLong(this.visibleMessages.get(position).getId());
    }

    /**
     * Only removes data from the database; the shown rows stay as they are until the caller
     * reloads and sets new messages.
     */
    public void deleteMessage(String messageId)
    {
        MainActivity.smsDatabase.deleteMessages(messageId);
    }

    /**
     * Drops any filter result by rebuilding the visible list from the last snapshot, then redraws
     * every row.
     */
    public void showAll() {
        visibleMessages.clear();
        visibleMessages.addAll(allMessages);
        notifyDataSetChanged();
    }

    /**
     * Copies the elements of messages into both lists, so later changes to messages do not reach
     * the adapter. Unlike showAll, this sends no change notification.
     */
    public void setMessages(List<SmsMessage> messages)
    {
        visibleMessages.clear();
        visibleMessages.addAll(messages);
        allMessages = new ArrayList<>(messages);
    }

    /**
     * Parses the stored text as yyyy-MM-dd HH:mm:ss in the device's default time zone; null or
     * unparseable input gives a null result instead of an exception.
     */
    public static String formatDate(Context context, String inputDate)
    {
        int flags;
        SimpleDateFormat sdf =
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date then = null;

        if (inputDate != null)
            try {
                then = sdf.parse(inputDate);
            } catch (ParseException e) {
            }

        if (then != null ) {
            Date now = new Date();

            long timestamp = then.getTime();

            String nowDay = (String) DateFormat.format("dd", now);
            String nowMonth = (String) DateFormat.format("MMM", now);
            String dateDay = (String) DateFormat.format("dd", then);
            String dateMonth = (String) DateFormat.format("MMM", then);

            // Only the day of month and month name are compared with now: a match shows the time
            // alone, anything else shows the day with an abbreviated month.
            if (dateDay.equals(nowDay) && dateMonth.equals(nowMonth))
                flags =  DateUtils.FORMAT_SHOW_TIME;
            else
                flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH;

            TimeZone timeZone = TimeZone.getDefault();
            // The zone offset is added and formatDateTime then formats in that same zone, so in a
            // zone two hours ahead a stored 10:00:00 is shown as 12:00.
            timestamp += timeZone.getOffset(timestamp);

            return DateUtils.formatDateTime(context, timestamp, flags);
        } else
            return null;
    }

    @Override
    public void onBindViewHolder(SmsViewHolder holder, int position)
    {
        SmsMessage sms = visibleMessages.get(position);

        String name = sms.getName();

        holder.titleText.setText(sms.getName());
        holder.subtitleText.setText(sms.getMessage());

        Context context = holder.avatar.getContext();

        // if photo
        if (sms.hasPhoto())
        {
            Uri uri = sms.getPhotoUri();
            if (uri != null)
            {
                try
                {
                    // The photo is centre-cropped and given corners rounded by 50 pixels;
                    // exceptions thrown while setting up the request are caught and ignored.
                    Glide.with(context)
                            .load(uri)
                            .dontAnimate()
                            .transform(new CenterCrop(), new RoundedCorners(50))
                            .into(holder.avatar);
                }
                catch (Exception e)
                {
                }
            }
            else
            {
                // A photo is expected but has no URI, so initials stand in: the first two
                // characters, or one for a one-character name, and "Anna" gives "An", which also
                // picks the colour.
                String genericName = name.substring(0, name.length()> 1?2:1);
                int color = colors.colorFor(genericName);
                holder.avatar.setImageDrawable(AvatarFactory.builder().build(genericName, color));
            }
        }
        else
        {
            // Without a photo the avatar shows only the name's last character, so "Anna" gives
            // "a".
            String genericName = String.valueOf(name.charAt(name.length()-1));
            int color = colors.colorFor(genericName);
            holder.avatar.setImageDrawable(AvatarFactory.builder().build(genericName, color));
        }

        // Unread
        if (sms.getReadState().equals("0"))
        {
            // Passing the current typeface keeps its font family while making it bold.
            holder.titleText.setTypeface(holder.titleText.getTypeface(), Typeface.BOLD);
            holder.subtitleText.setTypeface(holder.subtitleText.getTypeface(), Typeface.BOLD);
            holder.subtitleText.setTextColor(ContextCompat.getColor(context, R.color.black));
            holder.timeText.setTypeface(holder.timeText.getTypeface(), Typeface.BOLD);
            holder.timeText.setTextColor(ContextCompat.getColor(context, R.color.black));
        }
        else
        {
            // A null typeface resets to the default font, which removes the bold.
            holder.titleText.setTypeface(null, Typeface.NORMAL);
            holder.subtitleText.setTypeface(null, Typeface.NORMAL);
            holder.timeText.setTypeface(null, Typeface.NORMAL);
            // The title's colour is never changed, so it gives back the layout's colour.
            holder.subtitleText.setTextColor(holder.titleText.getTextColors());
            holder.timeText.setTextColor(holder.titleText.getTextColors());
        }

        String inputDate = sms.getDate();

        // A null from formatDate leaves the time view empty.
        holder.timeText.setText(formatDate(this.context, inputDate));
    }

    @Override
    public SmsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The adapter's context supplies the inflater; the row is not attached to parent because
        // RecyclerView adds it itself.
        LayoutInflater inflater = (LayoutInflater)context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View mainGroup = inflater.inflate(R.layout.item_sms_conversation, parent, false);

        return new SmsViewHolder(mainGroup);
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Holds one row's views and handles taps and long presses on its row layout.
     */
    public class SmsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            View.OnLongClickListener
    {
        private ImageView avatar;
        private TextView titleText;
        private TextView subtitleText;
        private TextView timeText;
        private RelativeLayout rowLayout;

        public SmsViewHolder(View itemView) {
            super(itemView);

            this.avatar = itemView.findViewById(R.id.avatar);
            this.titleText = itemView.findViewById(R.id.title);
            this.subtitleText = itemView.findViewById(R.id.subtitle);
            this.timeText = itemView.findViewById(R.id.timestamp);
            this.rowLayout = itemView.findViewById(R.id.row);
            // Listeners go on the row layout, so presses are handled there and not by the item
            // view.
            this.rowLayout.setOnClickListener(this);
            this.rowLayout.setOnLongClickListener(this);
        }

        /**
         * Asks for confirmation, then deletes the conversation of the given message and has the
         * fragment reload its data.
         */
        private void showDeleteDialog(final String messageId)
        {
            final AlertDialog.Builder builder = new AlertDialog.Builder(SmsAdapter.this.context);
            builder.setTitle(R.string.sms_delete_conversation_title);
            builder.setMessage(R.string.sms_delete_conversation_message);
            builder.setPositiveButton(R.string.sms_delete, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The id was taken at the long press, so a reload while the dialogs are open
                    // cannot point it at another row.
                    deleteMessage(messageId);
                    fragment.initLoader();
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create();
            builder.show();
        }

        @Override
        public void onClick(View v) {
            // A row whose position is unknown while the list is updated reports nothing.
            if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                SmsMessage msg = visibleMessages.get(getAdapterPosition());
                String id = msg.getId();
                // The key is the id's last character as a Character, whose hash is its code: an id
                // ending in '7' hashes to 55, and 55 % 16 = 7 picks the eighth default colour.
                int color = colors.colorFor(id.charAt(id.length()-1));
                listener.onItemClick(color, msg);
            }
        }

        @Override
        public boolean onLongClick(View view)
        {
            // Nothing is shown for a row without a position, but the press still counts as
            // handled.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return true;
            }
            final String messageId = visibleMessages.get(getAdapterPosition()).getId();
            final String[] items = { SmsAdapter.this.context.getString(R.string.sms_delete) };
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                    SmsAdapter.this.context, android.R.layout.simple_list_item_1, android.R.id.text1, items);

            // A list with one entry; picking it closes this dialog and opens the confirmation for
            // the same message id.
            new AlertDialog.Builder(SmsAdapter.this.context)
                    .setAdapter(adapter, new DialogInterface.OnClickListener()
                    {
                        public void onClick( DialogInterface dialog, int item ) {
                            dialog.dismiss();
                            showDeleteDialog(messageId);
                        }
                    }).show();
            // True marks the long press as handled, so no tap is fired after it.
            return true;
        }
    }

    /**
     * Filter runs performFiltering on a worker thread and publishResults on the main thread, so
     * only the latter touches visibleMessages while the former only reads the allMessages
     * snapshot.
     */
    private Filter filter = new Filter() {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            List<SmsMessage> filteredMessages = new ArrayList<>();

            // A null or empty constraint brings back every message.
            if (constraint == null || constraint.length() == 0) {
                filteredMessages.addAll(allMessages);
            } else {
                // The pattern and each name are lowercased with the default locale and trimmed,
                // then matched as a substring: "  Ann " becomes "ann" and matches "Joanna".
                String filterPattern = constraint.toString().toLowerCase().trim();
                for (SmsMessage message : allMessages) {
                    if (message.getName().toLowerCase().trim().contains(filterPattern)) {
                        filteredMessages.add(message);
                    }
                }
            }

            FilterResults results = new FilterResults();
            results.values = filteredMessages;

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Contents are replaced in place so visibleMessages keeps its identity, then every row
            // is redrawn.
            visibleMessages.clear();

            // The cast holds because performFiltering puts an ArrayList in values.
            visibleMessages.addAll((ArrayList<SmsMessage>) results.values);

            notifyDataSetChanged();
        }
    };
}
