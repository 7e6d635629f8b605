/*
 * Holds contacts and their data rows as in-memory lists of column maps and serves them under the
 * contacts authority, in place of the device provider. add() writes a contact row plus its name,
 * company and number data rows. query, update and delete all pick the table from the URI's first
 * path segment and filter on the one column named in the selection. A "phone_lookup" query is
 * answered separately, by matching a number against the data rows exactly.
 */
package com.us.free.phone.number.main.contacts;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;

/**
 * The device's contacts provider (the host's part) for tests: contact rows and their data rows in
 * memory, served under the contacts authority. It answers the "column = ?" selections and the
 * name order the app asks for. Tests fill it with add(..).
 */
public class ContactsProviderFake extends ContentProvider {
    /**
     * Keyed by table name, "contacts" and "data", matching the first path segment of the URIs the
     * app queries.
     */
    private final Map<String, List<Map<String, Object>>> tables = new HashMap<>();
    /**
     * Ids are handed out from 1 in the order contacts are added, so the first contact added in a
     * test gets id 1.
     */
    private long nextId = 1;

    public static ContactsProviderFake install() {
        // Robolectric creates the provider, calls onCreate and registers it, so the tables exist
        // once this returns.
        return Robolectric.setupContentProvider(ContactsProviderFake.class, ContactsContract.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        tables.put("contacts", new ArrayList<>());
        tables.put("data", new ArrayList<>());
        return true;
    }

    /** Adds a contact "first last" working at company (may be null) with the numbers; returns its id. */
    public long add(String first, String last, String company, boolean starred, String... numbers) {
        long id = nextId++;
        Map<String, Object> c = new HashMap<>();
        c.put("_id", id);
        // With no last name the display name is just the first name, e.g. "Émile".
        c.put("display_name", last == null ? first : first + " " + last);
        c.put("starred", starred ? 1 : 0);
        tables.get("contacts").add(c);
        // Name data keeps first and last in data2 and data3, a company goes in data1 of an
        // Organization row, and each number gets a Phone row with the number in data1.
        addData(id, StructuredName.CONTENT_ITEM_TYPE, null, first, last);
        if (company != null) addData(id, Organization.CONTENT_ITEM_TYPE, company, null, null);
        for (String n : numbers) addData(id, Phone.CONTENT_ITEM_TYPE, n, null, null);
        return id;
    }

    private void addData(long id, String mime, String d1, String d2, String d3) {
        Map<String, Object> v = new HashMap<>();
        v.put("contact_id", id);
        v.put("mimetype", mime);
        v.put("data1", d1);
        v.put("data2", d2);
        v.put("data3", d3);
        tables.get("data").add(v);
    }

    /** The contact's star flag, or -1 once it is deleted. */
    public int starredOf(long id) {
        for (Map<String, Object> c : tables.get("contacts")) {
            // The stored id is a boxed Long and the argument is boxed to Long too, so equals
            // matches on the id value.
            if (c.get("_id").equals(id)) return (Integer) c.get("starred");
        }
        return -1;
    }

    private List<Map<String, Object>> select(Uri uri, String selection, String[] args) {
        List<Map<String, Object>> rows = new ArrayList<>();
        // Only the column name before the first space is used (e.g. "_id" from "_id = ?"); the
        // operator is ignored, and a null selection returns every row.
        String column = selection == null ? null : selection.split(" ")[0];
        for (Map<String, Object> row : tables.get(uri.getPathSegments().get(0))) {
            // Values are compared as strings against the first argument, so the id 2 matches the
            // argument "2".
            if (column == null || String.valueOf(row.get(column)).equals(args[0])) rows.add(row);
        }
        return rows;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        // Phone lookup compares the URI's last segment with the stored number text exactly, with
        // no normalising, and returns the id and display name. Each row has two values, so the
        // projection must list two columns in that order.
        if ("phone_lookup".equals(uri.getPathSegments().get(0))) {
            for (Map<String, Object> d : tables.get("data")) {
                if (uri.getLastPathSegment().equals(d.get("data1"))) {
                    long id = (Long) d.get("contact_id");
                    cursor.addRow(new Object[]{id, select(ContactsContract.Contacts.CONTENT_URI, "_id", new String[]{"" + id}).get(0).get("display_name")});
                }
            }
            return cursor;
        }
        List<Map<String, Object>> rows = select(uri, selection, args);
        if (sortOrder != null) {
            // Any non-null sort order sorts by display name ignoring case, whatever the order text
            // says.
            rows.sort((a, b) -> ((String) a.get("display_name")).compareToIgnoreCase((String) b.get("display_name")));
        }
        for (Map<String, Object> row : rows) {
            Object[] values = new Object[projection.length];
            // Columns are taken from the projection by name; a column the row lacks comes back as
            // null.
            for (int i = 0; i < projection.length; i++) values[i] = row.get(projection[i]);
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        List<Map<String, Object>> rows = select(uri, selection, args);
        for (Map<String, Object> row : rows) {
            // Every given value is copied onto each matched row, and the count of matched rows is
            // returned.
            for (String key : values.keySet()) row.put(key, values.get(key));
        }
        return rows.size();
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // The contact id comes from the URI's last segment and the selection is ignored; its data
        // rows are removed first, then the contact row, and 1 or 0 says whether a contact was
        // removed.
        String id = uri.getLastPathSegment();
        tables.get("data").removeIf(d -> String.valueOf(d.get("contact_id")).equals(id));
        return tables.get("contacts").removeIf(c -> String.valueOf(c.get("_id")).equals(id)) ? 1 : 0;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
