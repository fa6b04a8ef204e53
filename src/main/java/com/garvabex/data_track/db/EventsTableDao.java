/*
 * Room DAO for the events table. Both reads skip rows with status 1, so rows already in the upload
 * queue are not fetched again until reset() returns them to 0.
 */
package com.garvabex.data_track.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

/**
 * Implemented by the checked-in EventsTableDao_Impl.
 */
@Dao
public interface EventsTableDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void inserts(EventsTable tables);

    /** An insert-or-replace by id. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void update(EventsTable tables);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void inserts(List<EventsTable> tables);

    @Delete
    void delete(List<EventsTable> list);

    @Query("UPDATE events SET status= 0 WHERE status ==1")
    void reset();

    @Query("DELETE  FROM events WHERE data_key =(:dataKey)")
    void delete(String dataKey);

    @Query("SELECT COUNT(id) FROM events")
    int getCount();

    /**
     * Oldest first: with limit 2 and rows created at 10, 20 and 30, it returns 10 and 20, while
     * getEvents would return 30 and 20.
     */
    @Query("SELECT * FROM events WHERE status!=1 ORDER BY create_time ASC LIMIT :limit")
    List<EventsTable> getOldEvents(int limit);

    @Query("SELECT * FROM events WHERE status!=1 ORDER BY create_time DESC LIMIT :limit")
    List<EventsTable> getEvents(int limit);
}
