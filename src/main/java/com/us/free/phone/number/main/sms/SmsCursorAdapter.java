/*
 * Shows the messages of one conversation from a Cursor, using an incoming bubble layout for folder
 * "inbox" and an outgoing one for every other folder. The cursor is shared by every method and
 * holder, so each one moves it to the wanted row before reading columns. bindItem compares each
 * row's timestamp with the row above to decide whether to show a date header, handing the earlier
 * value over through the static previousTimestamp. Taps report the row's columns to a
 * MessageActionListener, and long presses lead to a confirmed delete that asks the hosting
 * SmsDetailedView to reload. swapCursor replaces the data and redraws the list.
 */
package com.us.free.phone.number.main.sms;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import avatar.AvatarFactory;
import com.us.free.phone.number.main.MainActivity;
import com.us.free.phone.number.main.contacts.PhoneContact;
import graphics.CircleBitmapDrawable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.pjsip.pjsua2.app.R;

public class SmsCursorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Null means no rows; its position is only meaningful right after a moveToPosition call.
     */
    private Cursor cursor;
    private Context context;
    private MessageActionListener listener;
    AvatarColorPalette palette = AvatarColorPalette.DEFAULT;
    /**
     * The conversation's contact; null makes incoming avatars fall back to the address's last
     * character.
     */
    private PhoneContact contact;

    public SmsCursorAdapter(Context context, Cursor cursor, PhoneContact contact,
                            int color)
    {
        this.context = context;
        this.cursor = cursor;
        this.contact = contact;
        // The palette stays DEFAULT whatever color is.
        if (color == 0)
            palette= AvatarColorPalette.DEFAULT;
    }

    /**
     * One message bubble whose date header, time, status icon and avatar are filled by bindItem.
     */
    public class SmsCursorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            View.OnLongClickListener
    {
        private ImageView avatar;
        private TextView messageText;
        private TextView dateHeader;
        private TextView timeText;
        private ImageView statusIcon;
        private FrameLayout row;

        public SmsCursorViewHolder(View itemView) {
            super(itemView);

            this.messageText = itemView.findViewById(R.id.message);
            this.avatar = itemView.findViewById(R.id.avatar);
            this.dateHeader = itemView.findViewById(R.id.timestamp);
            this.timeText = itemView.findViewById(R.id.time);
            this.statusIcon= itemView.findViewById(R.id.unread);
            this.row = itemView.findViewById(R.id.sms_bubble_row);
            // Listeners go on the bubble row, so presses are handled there and not by the item
            // view.
            this.row.setOnClickListener(this);
            this.row.setOnLongClickListener(this);
        }

        /**
         * Asks for confirmation, then deletes the message at this row by its id column and has the
         * hosting activity reload.
         */
        private void showDeleteDialog()
        {
            final AlertDialog.Builder builder = new AlertDialog.Builder(SmsCursorAdapter.this.context);
            builder.setMessage("Are you sure you want to delete this message?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int id) {
                    // The position is read when Yes is pressed, so the row's place at that moment
                    // decides which message is deleted.
                    cursor.moveToPosition(getAdapterPosition());

                    MainActivity.smsDatabase.deleteMessage(cursor.getLong(cursor.getColumnIndexOrThrow("id")));

                    // The adapter's context must be an SmsDetailedView, or this cast throws
                    // ClassCastException.
                    SmsDetailedView rootActivity = (SmsDetailedView) SmsCursorAdapter.this.context;
                    rootActivity.loadMessagesFromDb();
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int id)
                {
                    dialog.dismiss();
                }
            });
            builder.create();
            builder.show();
        }

        @Override
        public void onClick(View v) {
            // A row whose position is unknown while the list is updated reports nothing.
            if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION)
            {
                cursor.moveToPosition(getAdapterPosition());

                String address = cursor.getString(cursor.getColumnIndexOrThrow("address"));

                // The key is the address's last character: an address ending in '5' hashes to 53,
                // and 53 % 16 = 5 picks the sixth default colour.
                int color = palette.colorFor(address.charAt(address.length()-1));

                // Each named column must exist in the cursor, or getColumnIndexOrThrow throws
                // IllegalArgumentException.
                listener.onMessageAction(color,
                        address,
                        cursor.getLong(cursor.getColumnIndexOrThrow("id")),
                        cursor.getString(cursor.getColumnIndexOrThrow("read_state")),
                        cursor.getString(cursor.getColumnIndexOrThrow("folder_name")),
                        cursor.getString(cursor.getColumnIndexOrThrow("message")));
            }
        }

        @Override
        public boolean onLongClick(View view)
        {
            final String[] items = { "Delete" };
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                    SmsCursorAdapter.this.context, android.R.layout.simple_list_item_1, android.R.id.text1, items);

            new AlertDialog.Builder(SmsCursorAdapter.this.context)
                    .setAdapter(adapter, new DialogInterface.OnClickListener()
                    {
                        public void onClick( DialogInterface dialog, int item ) {
                            dialog.dismiss();
                            showDeleteDialog();
                        }
                    }).show();
            // True marks the long press as handled, so no tap is fired after it.
            return true;
        }
    }

    public int getItemCount()
    {
        // Without a cursor there is nothing to bind.
        if (cursor == null)
            return 0;
        return cursor.getCount();
    }

    public int getItemViewType(int position)
    {
        // Type 0 picks the incoming layout and 1 the outgoing one in onCreateViewHolder; only the
        // exact folder "inbox" counts as incoming.
        cursor.moveToPosition(position);
        String folder = cursor.getString(cursor.getColumnIndexOrThrow("folder_name"));
        if (folder.equals("inbox"))
            return 0;
        else
            return 1;
    }

    /**
     * Timestamp of the row above the one being bound, in epoch milliseconds, with 0 meaning there
     * is none; being static, it is a single value for all instances.
     */
    static long previousTimestamp;

    private void setDateHeader(long timestamp, long previousTimestamp, TextView dateHeader)
    {
        String text = "";

        // With no previous row the header is always shown.
        if (previousTimestamp != 0)
        {
            Calendar calendar = Calendar.getInstance();
            Calendar previousCalendar = Calendar.getInstance();
            calendar.setTimeInMillis(timestamp);
            previousCalendar.setTimeInMillis(previousTimestamp);

            // Days are compared in the device's calendar: a row at 00:10 whose previous row is at
            // 23:50 of the day before gets a header, while rows on the same day share the first
            // one's header.
            boolean sameDay = calendar.get(Calendar.YEAR) == previousCalendar.get(Calendar.YEAR) &&
                    calendar.get(Calendar.MONTH) == previousCalendar.get(Calendar.MONTH) &&
                    calendar.get(Calendar.DAY_OF_MONTH) == previousCalendar.get(Calendar.DAY_OF_MONTH);

            if (!sameDay)
            {
                dateHeader.setVisibility(View.VISIBLE);
                text = formatTime(timestamp, true);
            }
            else
            {
                dateHeader.setVisibility(View.GONE);
            }
        }
        else
        {
            dateHeader.setVisibility(View.VISIBLE);
            text = formatTime(timestamp, true);
        }

        // A hidden header is given empty text.
        dateHeader.setText(text);
    }

    String formatTime(long timestamp, boolean dayOnly)
    {
        Date then = new Date(timestamp);
        Date now = new Date();

        String nowDay =  (String) DateFormat.format("dd", now);
        String nowMonth =  (String) DateFormat.format("MMM", now);
        String dateDay =  (String) DateFormat.format("dd", then);
        String dateMonth =  (String) DateFormat.format("MMM", then);

        int flags;

        // Headers ask for the date with year and abbreviated month; bubbles ask for the time
        // alone.
        if (dayOnly)
        {
            flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_MONTH;
        }
        else
        {
            flags = DateUtils.FORMAT_SHOW_TIME;
        }

        TimeZone timeZone = TimeZone.getDefault();

        // As in SmsAdapter.formatDate, the zone offset is added before formatting in that same
        // zone, so in a zone two hours ahead a parsed 10:00 is shown as 12:00.
        timestamp += timeZone.getOffset(timestamp);

        return DateUtils.formatDateTime(context, timestamp, flags);
    }

    public void bindItem(SmsCursorViewHolder holder, int position)
    {
        // Row 0 has nothing above it, so the header is forced.
        if (position < 1)
        {
            previousTimestamp = 0;
        }
        else
        {
            // The row above is read first because the cursor is then moved to this row for every
            // read that follows.
            cursor.moveToPosition(position - 1);
            String inputDate = cursor.getString(cursor.getColumnIndexOrThrow("timestamp"));

            SimpleDateFormat sdf =
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            Date then = null;

            // If the row above has no parseable timestamp, previousTimestamp keeps the value left
            // by an earlier bind.
            if (inputDate != null)
                try {
                    then = sdf.parse(inputDate);
                    previousTimestamp = then.getTime();
                } catch (ParseException e) {
                }
        }

        cursor.moveToPosition(position);

        String inputDate = cursor.getString(cursor.getColumnIndexOrThrow("timestamp"));

        // A null or unparseable timestamp leaves this at 0.
        long timestamp = 0;

        SimpleDateFormat sdf =
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date then = null;

        if (inputDate != null)
            try {
                then = sdf.parse(inputDate);
                timestamp = then.getTime();
            } catch (ParseException e) {
            }

        setDateHeader(timestamp, previousTimestamp, holder.dateHeader);

        holder.timeText.setText(formatTime(timestamp, false));

        String folderName = cursor.getString(cursor.getColumnIndexOrThrow("folder_name"));

        String message = cursor.getString(cursor.getColumnIndexOrThrow("message"));

        // The text is HTML-escaped so characters such as < and & show literally, then a run of
        // non-breaking spaces is appended after it.
        holder.messageText.setText(Html.fromHtml(TextUtils.htmlEncode(message) +
                "&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;"));

        // Hidden first so a recycled holder does not keep an icon; only outgoing rows show it
        // again.
        holder.statusIcon.setVisibility(View.GONE);

        if (!folderName.equals("inbox"))
        {
            // "sending" and "failed" get their own icons, and any other outgoing folder gets the
            // sent icon.
            if (folderName.equals("sending"))
                holder.statusIcon.setImageResource(R.drawable.ic_sms_sending);
            else
            if (folderName.equals("failed"))
                holder.statusIcon.setImageResource(R.drawable.ic_sms_failed);
            else
                holder.statusIcon.setImageResource(R.drawable.ic_sms_sent);
            holder.statusIcon.setVisibility(View.VISIBLE);
        }
        else
        {
            String name;
            
            String address = cursor.getString(cursor.getColumnIndexOrThrow("address"));
            if (contact == null)
            {
                // An address ending in 9 gives the initial "9".
                name = address.substring(address.length()-1);
            }
            else
            if (!contact.hasPhoto(holder.avatar.getContext()))
            {
                name = contact.getFullName();
                if (name.length() == 0)
                    name = address.substring(address.length()-1);
                // At most two characters are kept: "Bob" gives "Bo".
                name = name.substring(0,name.length()>1?2:1);
            }
            else
            {
                try
                {
                    // The thumbnail is decoded on the calling thread and drawn as a circle with a
                    // 50 corner radius; any exception leaves the avatar as it was.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(holder.avatar.getContext().getContentResolver(), contact.getThumbnailUri());
                    CircleBitmapDrawable roundDrawable = new CircleBitmapDrawable(bitmap);
                    roundDrawable.setCornerRadius(50f);
                    holder.avatar.setImageDrawable(roundDrawable);
                }
                catch (Exception e)
                {
                }

                // Returning here skips the initials avatar below.
                return;
            }
            int color = palette.colorFor(name);
            AvatarFactory avatarDrawable = AvatarFactory.builder().build(name, color);
            holder.avatar.setImageDrawable(avatarDrawable);
        }
    }

    public void setListener(MessageActionListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the previous cursor without closing it, or null if the same cursor is passed.
     * Swapping to null also sends a change notification, so the list empties.
     */
    public Cursor swapCursor(Cursor newCursor)
    {
        if (cursor == newCursor)
            return null;

        Cursor oldCursor = cursor;
        this.cursor = newCursor;
        this.notifyDataSetChanged();
        return oldCursor;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from onCreateViewHolder as an SmsCursorViewHolder, so the cast holds.
        bindItem((SmsCursorViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater inflater = (LayoutInflater)context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        int layoutId;

        // The view type comes from getItemViewType, so inbox rows get the incoming layout.
        if (viewType == 0)
            layoutId = R.layout.item_sms_incoming;
        else
            layoutId = R.layout.item_sms_outgoing;

        View mainGroup = inflater.
                inflate(layoutId, parent, false);
        return new SmsCursorViewHolder(mainGroup);
    }
}
