/*
 * Implements EventsTableDao on Room over the events table. Writes go through an INSERT OR REPLACE
 * adapter, a delete-by-id adapter and two shared statements, each run inside its own transaction.
 * Reads run SQL through DBUtil.query and map each cursor row to an EventsTable by column name.
 * Status 1 marks rows already loaded into memory: both row queries skip those rows, and reset
 * clears the mark.
 */
package com.garvabex.data_track.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class EventsTableDao_Impl implements EventsTableDao {
  // Every statement and transaction in this class runs against this database.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<EventsTable> __insertionAdapterOfEventsTable;

  private final EntityDeletionOrUpdateAdapter<EventsTable> __deletionAdapterOfEventsTable;

  private final SharedSQLiteStatement __preparedStmtOfReset;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public EventsTableDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEventsTable = new EntityInsertionAdapter<EventsTable>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns a fresh id, while a non-zero
        // id, such as 7 from a row read back, replaces row 7 under OR REPLACE.
        return "INSERT OR REPLACE INTO `events` (`id`,`data_json`,`data_key`,`create_time`,`status`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EventsTable value) {
        stmt.bindLong(1, value.getId());
        // A null string is bound with bindNull because bindString does not accept null.
        if (value.getDataJson() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDataJson());
        }
        if (value.getDataKey() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDataKey());
        }
        stmt.bindLong(4, value.getCreateTime());
        stmt.bindLong(5, value.getStatus());
      }
    };
    this.__deletionAdapterOfEventsTable = new EntityDeletionOrUpdateAdapter<EventsTable>(__db) {
      @Override
      public String createQuery() {
        // Matches by id only, so each entry needs the id it was read with.
        return "DELETE FROM `events` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EventsTable value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__preparedStmtOfReset = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE events SET status= 0 WHERE status ==1";
        return _query;
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE  FROM events WHERE data_key =(?)";
        return _query;
      }
    };
  }

  @Override
  public void inserts(final EventsTable tables) {
    // Throws if called inside a suspending transaction; the insert commits only if
    // setTransactionSuccessful runs before endTransaction, so an exception rolls it back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfEventsTable.insert(tables);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final EventsTable tables) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Goes through the insertion adapter: with the row's id set, OR REPLACE overwrites the
      // existing row, which serves as the update, whereas an id of 0 would insert a new row
      // instead.
      __insertionAdapterOfEventsTable.insert(tables);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void inserts(final List<EventsTable> tables) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is written in one transaction, so a failure leaves none of it stored.
      __insertionAdapterOfEventsTable.insert(tables);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<EventsTable> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes each entry by its id within a single transaction.
      __deletionAdapterOfEventsTable.handleMultiple(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void reset() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and released in finally so that
    // later calls can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfReset.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfReset.release(_stmt);
    }
  }

  @Override
  public void delete(final String dataKey) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    // A null key binds NULL; because = is never true against NULL in SQL, no row is deleted.
    if (dataKey == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, dataKey);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public int getCount() {
    // COUNT(id) counts the rows that have a non-null id.
    final String _sql = "SELECT COUNT(id) FROM events";
    // Acquired with no arguments and released in finally together with the cursor.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<EventsTable> getOldEvents(final int limit) {
    // Oldest first, skipping loaded rows: with LIMIT 100 and 150 unloaded rows, the 100 with the
    // smallest create_time are returned for pruning.
    final String _sql = "SELECT * FROM events WHERE status!=1 ORDER BY create_time ASC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once, before the loop; a missing column throws.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDataJson = CursorUtil.getColumnIndexOrThrow(_cursor, "data_json");
      final int _cursorIndexOfDataKey = CursorUtil.getColumnIndexOrThrow(_cursor, "data_key");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final List<EventsTable> _result = new ArrayList<EventsTable>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EventsTable _item;
        _item = new EventsTable();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpDataJson;
        // A nullable text column is checked with isNull so that NULL maps to null.
        if (_cursor.isNull(_cursorIndexOfDataJson)) {
          _tmpDataJson = null;
        } else {
          _tmpDataJson = _cursor.getString(_cursorIndexOfDataJson);
        }
        _item.setDataJson(_tmpDataJson);
        final String _tmpDataKey;
        if (_cursor.isNull(_cursorIndexOfDataKey)) {
          _tmpDataKey = null;
        } else {
          _tmpDataKey = _cursor.getString(_cursorIndexOfDataKey);
        }
        _item.setDataKey(_tmpDataKey);
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _item.setCreateTime(_tmpCreateTime);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<EventsTable> getEvents(final int limit) {
    // Same mapping as getOldEvents but newest first, so a refill loads the most recent unloaded
    // events.
    final String _sql = "SELECT * FROM events WHERE status!=1 ORDER BY create_time DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDataJson = CursorUtil.getColumnIndexOrThrow(_cursor, "data_json");
      final int _cursorIndexOfDataKey = CursorUtil.getColumnIndexOrThrow(_cursor, "data_key");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final List<EventsTable> _result = new ArrayList<EventsTable>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EventsTable _item;
        _item = new EventsTable();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpDataJson;
        if (_cursor.isNull(_cursorIndexOfDataJson)) {
          _tmpDataJson = null;
        } else {
          _tmpDataJson = _cursor.getString(_cursorIndexOfDataJson);
        }
        _item.setDataJson(_tmpDataJson);
        final String _tmpDataKey;
        if (_cursor.isNull(_cursorIndexOfDataKey)) {
          _tmpDataKey = null;
        } else {
          _tmpDataKey = _cursor.getString(_cursorIndexOfDataKey);
        }
        _item.setDataKey(_tmpDataKey);
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _item.setCreateTime(_tmpCreateTime);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list because every column maps to a primitive or a String and needs no type
  // converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
