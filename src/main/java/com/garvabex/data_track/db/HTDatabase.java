package com.garvabex.data_track.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

/**
 * The event store "htdatatrack.db"; Room loads HTDatabase_Impl for it.
 */
@Database(entities = {EventsTable.class}, version = 1, exportSchema = false)
public abstract class HTDatabase extends RoomDatabase {
    public abstract EventsTableDao eventsTableDao();
}
