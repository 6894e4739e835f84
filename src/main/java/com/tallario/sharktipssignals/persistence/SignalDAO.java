/*
 * Stores signals in a local SQLite table with a capped history and change listeners. write inserts
 * a row, reads it back to get its assigned id, notifies listeners, and then deletes the lowest-id
 * row if the count exceeds the configured limit. Listeners sit in a static list shared by all
 * instances, so a write through one DAO reaches subscribers registered through another. Each
 * instance opens its own writable connection, which close releases.
 */
package com.tallario.sharktipssignals.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.tallario.sharktipssignals.Config;
import com.tallario.sharktipssignals.helper.TimeConverter;
import com.tallario.sharktipssignals.model.Signal;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

public class SignalDAO {

    private SQLiteDatabase database;
    /**
     * Listeners stay registered across DAO instances until unsubscribe removes them.
     */
    private static final ArrayList<SignalDataSourceListener> subscriberList = new ArrayList<>();

    public SignalDAO(Context context) {
        SignalNotificationTable dbHelper = new SignalNotificationTable(context);
        database = dbHelper.getWritableDatabase();
    }

    private boolean isDataSourceEmpty() {
        return false;
    }

    public List<Signal> readAll(SignalDataSourceListener subscriber) {
        // Subscribing before the read means the caller also hears of later writes. Calling again
        // adds the same listener a second time.
        addSubscriber(subscriber);
        return readFromLocalStorage();
    }

    public Signal write(Signal signal) {
        Signal insertedSignal = writeToLocalStorage(signal);
        // A failed insert returns null and skips both the notification and the trimming.
        if (insertedSignal != null) {
            notifySubscribersAboutInsertion(insertedSignal);
            // With a limit of 50, inserting the 51st row triggers one deletion of the lowest id,
            // which brings the table back to 50.
            if (isStoredSignalsNumberOutOfLimit())
                deleteMostOldSignalFromLocalStorage();
        }
        return insertedSignal;
    }

    private void deleteMostOldSignalFromLocalStorage() {
        String targetEntryId = getMostOldLocalStorageEntryId();
        int deletedItemsNumber = database.delete(SignalNotificationTable.NAME, SignalNotificationTable.ID_COLUMN + " = " + targetEntryId, null);
        // Listeners hear of a deletion only when a row was actually removed.
        if (deletedItemsNumber != 0)
            notifySubscribersAboutDeletion(targetEntryId);
    }

    private void notifySubscribersAboutDeletion(String deletedSignalLocalId) {
        for (SignalDataSourceListener subscriber : subscriberList)
            subscriber.onItemDeleted(deletedSignalLocalId);
    }

    private void notifySubscribersAboutInsertion(Signal insertedSignal) {
        for (SignalDataSourceListener subscriber : subscriberList)
            subscriber.onItemAdded(insertedSignal);
    }

    private Signal writeToLocalStorage(Signal signal) {
        Signal insertedSignal = null;
        ContentValues values = buildValues(signal);
        long insertId = database.insert(SignalNotificationTable.NAME, null, values);
        // insert gives -1 on failure and otherwise the new rowid, which is the _id value.
        if (insertId != -1) {
            Cursor cursor = database.query(SignalNotificationTable.NAME, SignalNotificationTable.allColumns,
                    SignalNotificationTable.ID_COLUMN + " = " + insertId, null, null, null, null);
            cursor.moveToFirst();
            // Reading the row back gives the caller the assigned id, with times truncated to whole
            // seconds by the stored format.
            insertedSignal = cursorToSignal(cursor);
            cursor.close();
        }
        return insertedSignal;
    }

    @NonNull
    private ContentValues buildValues(Signal signal) {
        ContentValues values = new ContentValues();
        values.put(SignalNotificationTable.TITLE_COLUMN, signal.getTitle());
        values.put(SignalNotificationTable.BODY_COLUMN, signal.getBody());
        values.put(SignalNotificationTable.MESSAGE_ID_COLUMN, signal.getMessageId());

        // Both times must be non-null here, since timeToString calls getTime on them.
        String receivedTime = TimeConverter.timeToString(signal.getReceivedTime(),
                SignalNotificationTable.TIME_VALUE_FORMAT);
        values.put(SignalNotificationTable.RECEIVED_TIME_COLUMN, receivedTime) ;
        String sentTime = TimeConverter.timeToString(signal.getSentTime(),
                SignalNotificationTable.TIME_VALUE_FORMAT);
        values.put(SignalNotificationTable.SENT_TIME_COLUMN, sentTime);

        return values;
    }

    @NonNull
    private List<Signal> readFromLocalStorage() {
        List<Signal> signalList = new ArrayList<>();
        Cursor cursor = database.query(SignalNotificationTable.NAME, SignalNotificationTable.allColumns, null,
                null, null, null, SignalNotificationTable.ID_COLUMN + " DESC");
        cursor.moveToFirst();

        // An empty table leaves the cursor past the last row at once, so the result is an empty
        // list.
        while (!cursor.isAfterLast()) {

            Signal signal = cursorToSignal(cursor);
            signalList.add(signal);
            cursor.moveToNext();
        }
        cursor.close();
        return signalList;
    }

    private void addSubscriber(SignalDataSourceListener subscriber) {
        subscriberList.add(subscriber);
    }

    private String getMostOldLocalStorageEntryId() {
        // min(_id) selects the lowest row id, which is returned as text for the delete's where
        // clause.
        Cursor cursor = database.query(SignalNotificationTable.NAME, new String[]{"min(" + SignalNotificationTable.ID_COLUMN + ")"}, null,
                null, null, null, null);
        cursor.moveToFirst();
        String signalId = cursor.getString(0);
        cursor.close();
        return signalId;
    }

    private Signal cursorToSignal(Cursor cursor) {
        Signal signal = new Signal();

        // Indexes follow the allColumns order: 0 id, 1 message id, 2 title, 3 body, 4 sent time, 5
        // received time. A stored time that does not parse makes stringToTime throw
        // IllegalArgumentException.
        GregorianCalendar sentTime = TimeConverter.stringToTime(cursor.getString(4),
                SignalNotificationTable.TIME_VALUE_FORMAT);
        GregorianCalendar receivedTime = TimeConverter.stringToTime(cursor.getString(5),
                SignalNotificationTable.TIME_VALUE_FORMAT);

        signal.setId(cursor.getString(0))
                .setMessageId(cursor.getString(1))
                .setTitle(cursor.getString(2))
                .setBody(cursor.getString(3))
                .setSentTime(sentTime)
                .setReceivedTime(receivedTime);
        return signal;
    }

    public boolean isStoredSignalsNumberOutOfLimit() {
        long numberOfRows = DatabaseUtils.queryNumEntries(database, SignalNotificationTable.NAME);
        // The comparison is strictly greater, so the table may hold exactly the limit.
        return numberOfRows > Config.getInstance().getLimitOfSignalsToStore();
    }

    public void unsubscribe(SignalDataSourceListener subscriber) {
        subscriberList.remove(subscriber);
    }

    /**
     * Closes this DAO's connection. The DAO is not used afterwards.
     */
    public void close() {
        database.close();
    }
}
