/*
 * Wraps the one-table SQLite database sms.db. SQLiteOpenHelper creates the table on first open,
 * and each method opens the writable database and runs one insert, update or delete. Rows are
 * keyed by the autoincrement id that insertMessage returns, which updateMessageStatus and
 * deleteMessage take later; the conversation methods match rows by address instead.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's own store of SMS messages: table "sms", one row per message. timestamp is the UTC
 * time the row was written ("yyyy-MM-dd HH:mm:ss"); read_state is "0" unread or "1" read;
 * folder_name is "inbox" for received messages and "sending", "sent" or "failed" for sent ones.
 */
public class SmsDatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "sms.db";
    private static final int DATABASE_VERSION = 1;

    public SmsDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // insertMessage never supplies timestamp, so the column default always stamps each new
        // row.
        db.execSQL("CREATE TABLE sms (id INTEGER PRIMARY KEY AUTOINCREMENT, address TEXT, message TEXT,"
                + " read_state TEXT DEFAULT '0', folder_name TEXT,"
                + " timestamp TEXT DEFAULT CURRENT_TIMESTAMP)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Returns the new row's id.
     */
    public long insertMessage(String address, String message, String folderName, String readState) {
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("message", message);
        values.put("folder_name", folderName);
        values.put("read_state", readState);
        // SQLiteDatabase.insert returns -1 when the row cannot be written.
        return getWritableDatabase().insert("sms", null, values);
    }

    public void updateMessageStatus(long id, String folderName) {
        ContentValues values = new ContentValues();
        values.put("folder_name", folderName);
        // Only folder_name changes; the read state and timestamp stay as they were.
        getWritableDatabase().update("sms", values, "id = ?", new String[]{String.valueOf(id)});
    }

    public void deleteMessage(long id) {
        getWritableDatabase().delete("sms", "id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Deletes the messages of the conversation the given message belongs to.
     */
    public void deleteMessages(String messageId) {
        // The subquery finds the address of row messageId, and every row with that address is
        // deleted, the given message included; an unknown id yields no address and deletes
        // nothing.
        getWritableDatabase().delete("sms", "address = (SELECT address FROM sms WHERE id = ?)", new String[]{messageId});
    }

    public void deleteConversation(String address) {
        getWritableDatabase().delete("sms", "address = ?", new String[]{address});
    }

    public void markConversationRead(String address) {
        ContentValues values = new ContentValues();
        values.put("read_state", "1");
        // Every message with this address is marked read, the sent ones included.
        getWritableDatabase().update("sms", values, "address = ?", new String[]{address});
    }
}
