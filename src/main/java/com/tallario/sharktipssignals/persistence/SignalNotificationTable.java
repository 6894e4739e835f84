/*
 * SQLiteOpenHelper for the single signal table. It holds the database and column names, builds the
 * CREATE statement from per-column type strings, and recreates the table from scratch on a version
 * change. Column names and allColumns are public so SignalDAO can query rows and read them by
 * position.
 */
package com.tallario.sharktipssignals.persistence;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class SignalNotificationTable extends SQLiteOpenHelper {

    public static final String NAME = "signalTable";
    private static final String DATABASE_NAME = "signal.db";
    /**
     * Raising this makes the helper call onUpgrade on databases created with an older version.
     */
    private static final int DATABASE_VERSION = 1;

    public static final String ID_COLUMN = "_id";
    private static final String ID_COLUMN_TYPE = "INTEGER";
    /**
     * INTEGER PRIMARY KEY makes _id an alias of SQLite's rowid, so the value insert returns is
     * this column's value.
     */
    private static final String ID_COLUMN_PROPERTIES
            = addSpacesTo(ID_COLUMN_TYPE) + "PRIMARY KEY" + " NOT NULL";

    public static final String MESSAGE_ID_COLUMN = "message_id";
    private static final String MESSAGE_ID_COLUMN_TYPE = "TEXT";
    private static final String MESSAGE_ID_COLUMN_PROPERTIES = addSpacesTo(MESSAGE_ID_COLUMN_TYPE);

    public static final String TITLE_COLUMN = "title";
    private static final String TITLE_COLUMN_TYPE = "TEXT";
    private static final String TITLE_COLUMN_PROPERTIES = addSpacesTo(TITLE_COLUMN_TYPE);

    public static final String BODY_COLUMN = "body";
    private static final String BODY_COLUMN_TYPE = "TEXT";
    private static final String BODY_COLUMN_PROPERTIES = addSpacesTo(BODY_COLUMN_TYPE);

    public static final String SENT_TIME_COLUMN = "sent_time";
    private static final String SENT_TIME_COLUMN_TYPE = "TEXT";
    private static final String SENT_TIME_COLUMN_PROPERTIES = addSpacesTo(SENT_TIME_COLUMN_TYPE);

    /**
     * Fourteen digits, year first and on a 24-hour clock, so stored times compare in time order as
     * text; seconds are the finest unit kept.
     */
    public static final String TIME_VALUE_FORMAT = "yyyyMMddHHmmss";
    private static final String RECEIVED_TIME_COLUMN_TYPE = "TEXT";
    public static final String RECEIVED_TIME_COLUMN = "received_time";
    private static final String RECEIVED_TIME_COLUMN_LENGTH = String.valueOf(TIME_VALUE_FORMAT.length());
    private static final String RECEIVED_TIME_COLUMN_PROPERTIES
            = addSpacesTo(RECEIVED_TIME_COLUMN_TYPE);

    private static final String IS_READ_FLAG_COLUMN_TYPE = "INTEGER";
    /**
     * SignalDAO never writes this column, so its rows hold NULL here.
     */
    public static final String IS_READ_FLAG_COLUMN = "is_read";
    private static final String IS_READ_FLAG_COLUMN_PROPERTIES
            = addSpacesTo(IS_READ_FLAG_COLUMN_TYPE);

    /**
     * Order matters, because SignalDAO reads cursor columns by index in this order.
     */
    public static final String[] allColumns = {
            ID_COLUMN, MESSAGE_ID_COLUMN, TITLE_COLUMN,
            BODY_COLUMN, SENT_TIME_COLUMN,
            RECEIVED_TIME_COLUMN, IS_READ_FLAG_COLUMN
    };

    public SignalNotificationTable(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String createQuery = composeCreateQuery();
        db.execSQL(createQuery);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops the table, and every stored signal with it, before recreating it empty.
        db.execSQL("DROP TABLE IF EXISTS " + NAME);
        onCreate(db);
    }

    private String composeCreateQuery() {
        final String  delimiter = ",";
        // The last column is built separately because it takes no trailing delimiter.
        final String lastColumn = addSpacesTo(IS_READ_FLAG_COLUMN);
        final String lastColumnProperties = addSpacesTo(IS_READ_FLAG_COLUMN_PROPERTIES);

        // Every piece is padded on both sides, so the id column becomes "( _id   INTEGER PRIMARY
        // KEY NOT NULL ,"; SQLite ignores the repeated spaces, and IF NOT EXISTS leaves an
        // existing table untouched.
        return "CREATE TABLE IF NOT EXISTS"
                + addSpacesTo(NAME) + "("
                + addSpacesTo(ID_COLUMN) + addSpacesTo(ID_COLUMN_PROPERTIES) + delimiter
                + addSpacesTo(MESSAGE_ID_COLUMN) + addSpacesTo(MESSAGE_ID_COLUMN_PROPERTIES) + delimiter
                + addSpacesTo(TITLE_COLUMN) + addSpacesTo(TITLE_COLUMN_PROPERTIES) + delimiter
                + addSpacesTo(BODY_COLUMN) + addSpacesTo(BODY_COLUMN_PROPERTIES) + delimiter
                + addSpacesTo(SENT_TIME_COLUMN) + addSpacesTo(SENT_TIME_COLUMN_PROPERTIES) + delimiter
                + addSpacesTo(RECEIVED_TIME_COLUMN) + addSpacesTo(RECEIVED_TIME_COLUMN_PROPERTIES) + delimiter
                + lastColumn + lastColumnProperties
                + ")";
    }

    /**
     * adds 1 space before and after parameter
     */
    private static String addSpacesTo(String sqlStatementPiece) {
        return " " + sqlStatementPiece + " ";
    }
}
