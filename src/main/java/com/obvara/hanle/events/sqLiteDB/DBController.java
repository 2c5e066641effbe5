package com.obvara.hanle.events.sqLiteDB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The app's local store. It keeps the user's events, concluded events and cancelled events (for
 * the offline lists, the offline event details and the 08:00 summary), the blocked organisers and
 * the reminder alarms (so MyAlarmBoot can re-arm them after a reboot). Rows are handed out as
 * HashMaps whose keys are the column names.
 */
public class DBController extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "nooi.db";
    private static final int DATABASE_VERSION = 1;

    public static final String TABLE_EVENTS = "events";
    public static final String TABLE_CONCLUDED = "concluded_events";
    public static final String TABLE_CANCELLED = "cancelled_events";
    public static final String TABLE_BLOCKED = "blocked_organisers";
    public static final String TABLE_ALARMS = "alarms";

    // The three event tables share these columns; "eID" is the key. "share_detial" is spelt as
    // the callers read it.
    private static final String[] EVENT_COLUMNS = {
            "eID", "event_title", "user_attending_status", "event_status", "inviter_name",
            "invitedname", "oID", "share_detial", "artwork", "type", "chatW", "acknw",
            "latitude", "longitude", "countrycode", "phone", "created_at", "dat", "tim",
            "noofdays", "timezone", "descriptions", "tagline", "logo", "pay_to_participate",
            "paid_participants", "payment", "dresscode", "establishment", "eventaddress"};
    private static final String[] BLOCKED_COLUMNS = {"oID", "organisername", "countrycode", "phone"};
    private static final String[] ALARM_COLUMNS = {
            "eID", "eventname", "eventDate", "eventTimemilliseconds", "eventTime"};

    private static final List<String> EVENT_TABLES =
            Arrays.asList(TABLE_EVENTS, TABLE_CONCLUDED, TABLE_CANCELLED);

    public DBController(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String table : EVENT_TABLES) {
            db.execSQL(createTable(table, EVENT_COLUMNS));
        }
        db.execSQL(createTable(TABLE_BLOCKED, BLOCKED_COLUMNS));
        db.execSQL(createTable(TABLE_ALARMS, ALARM_COLUMNS));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Everything here is a cache of the server or is set again by the user.
        for (String table : EVENT_TABLES) {
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_BLOCKED);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ALARMS);
        onCreate(db);
    }

    /** The first column is the primary key; all columns are TEXT. */
    private static String createTable(String table, String[] columns) {
        StringBuilder sql = new StringBuilder("CREATE TABLE " + table + " (");
        for (int i = 0; i < columns.length; i++) {
            sql.append(i == 0 ? "" : ", ").append(columns[i]).append(" TEXT");
            if (i == 0) {
                sql.append(" PRIMARY KEY");
            }
        }
        return sql.append(")").toString();
    }

    // ---- events, concluded events, cancelled events ----

    /** All rows of one of the event tables ("events", "concluded_events", "cancelled_events"). */
    public ArrayList<HashMap<String, String>> getAllEvents(String table) {
        if (!EVENT_TABLES.contains(table)) {
            return new ArrayList<HashMap<String, String>>();
        }
        return query(table, null, null);
    }

    public ArrayList<HashMap<String, String>> getAllConcludedEvents() {
        return getAllEvents(TABLE_CONCLUDED);
    }

    public ArrayList<HashMap<String, String>> getAllCancelledEvents() {
        return getAllEvents(TABLE_CANCELLED);
    }

    /** The stored event with this id, or an empty map. */
    public HashMap<String, String> getfromEventId(String eID) {
        return getOne(TABLE_EVENTS, eID);
    }

    public HashMap<String, String> getfromConcludedEventId(String eID) {
        return getOne(TABLE_CONCLUDED, eID);
    }

    public HashMap<String, String> getfromCancelledEventId(String eID) {
        return getOne(TABLE_CANCELLED, eID);
    }

    /** Stores (or replaces, by "eID") one event; the map keys are the column names. */
    public void insertEvent(HashMap<String, String> event) {
        insert(TABLE_EVENTS, EVENT_COLUMNS, event);
    }

    public void insertConcludedEvent(HashMap<String, String> event) {
        insert(TABLE_CONCLUDED, EVENT_COLUMNS, event);
    }

    public void insertCancelledEvent(HashMap<String, String> event) {
        insert(TABLE_CANCELLED, EVENT_COLUMNS, event);
    }

    /** Empty the tables before a re-sync. */
    public void deleteAllEvents() {
        deleteAll(TABLE_EVENTS);
    }

    public void deleteAllConcludedEvents() {
        deleteAll(TABLE_CONCLUDED);
    }

    public void deleteAllCancelledEvents() {
        deleteAll(TABLE_CANCELLED);
    }

    // ---- blocked organisers ----

    /** Rows with "oID", "organisername", "countrycode", "phone". */
    public ArrayList<HashMap<String, String>> getorganiserblockedlist() {
        return query(TABLE_BLOCKED, null, null);
    }

    /** Blocks an organiser; the map holds "oID", "organisername", "countrycode", "phone". */
    public void insertBlockedOrganiser(HashMap<String, String> organiser) {
        insert(TABLE_BLOCKED, BLOCKED_COLUMNS, organiser);
    }

    /** Unblocks the organiser with this id. */
    public void deleteblockedlist(String oID) {
        deleteById(TABLE_BLOCKED, "oID", oID);
    }

    // ---- alarms ----

    /**
     * Stores (or replaces) the reminder of one event. The map holds "eID", "eventDate",
     * "eventTimemilliseconds", "eventTime" and "eventname" (the name MyAlarmBoot shows again).
     */
    public void insertAlarmData(HashMap<String, String> alarm) {
        insert(TABLE_ALARMS, ALARM_COLUMNS, alarm);
    }

    /** Rows with "eID", "eventname", "eventDate", "eventTimemilliseconds", "eventTime". */
    public ArrayList<HashMap<String, String>> getAlarmList() {
        return query(TABLE_ALARMS, null, null);
    }

    public void DeleteAlarm(String eID) {
        deleteById(TABLE_ALARMS, "eID", eID);
    }

    // ---- helpers ----

    /** A row without its id (the first column) could never be found again, so it is skipped. */
    private void insert(String table, String[] columns, HashMap<String, String> map) {
        if (map == null || map.get(columns[0]) == null) {
            return;
        }
        ContentValues values = new ContentValues();
        for (String column : columns) {
            values.put(column, map.get(column));
        }
        SQLiteDatabase db = getWritableDatabase();
        db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        db.close();
    }

    private void deleteById(String table, String idColumn, String id) {
        if (id == null) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        db.delete(table, idColumn + " = ?", new String[]{id});
        db.close();
    }

    private void deleteAll(String table) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(table, null, null);
        db.close();
    }

    private HashMap<String, String> getOne(String table, String eID) {
        if (eID == null) {
            return new HashMap<String, String>();
        }
        ArrayList<HashMap<String, String>> rows = query(table, "eID = ?", new String[]{eID});
        return rows.isEmpty() ? new HashMap<String, String>() : rows.get(0);
    }

    private ArrayList<HashMap<String, String>> query(String table, String selection, String[] args) {
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(table, null, selection, args, null, null, null);
        while (cursor.moveToNext()) {
            HashMap<String, String> row = new HashMap<String, String>();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                row.put(cursor.getColumnName(i), cursor.getString(i));
            }
            list.add(row);
        }
        cursor.close();
        db.close();
        return list;
    }
}
