/*
 * Room entity for one row of the events table. It holds the event JSON, a key that delete(dataKey)
 * matches, the creation time that orders reads, and the status flag the DAO filters on.
 */
package com.garvabex.data_track.db;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One stored event. status 0 = stored, 1 = handed to the in-memory upload queue.
 */
@Entity(tableName = "events")
public class EventsTable {
    /**
     * Left at 0 on a new object so Room assigns the next id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    private int id;

    @ColumnInfo(name = "data_json")
    private String dataJson;

    @ColumnInfo(name = "data_key")
    private String dataKey;

    /**
     * Orders getOldEvents ascending and getEvents descending.
     */
    @ColumnInfo(name = "create_time")
    private long createTime;

    @ColumnInfo(name = "status")
    private int status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDataJson() {
        return dataJson;
    }

    public void setDataJson(String dataJson) {
        this.dataJson = dataJson;
    }

    public String getDataKey() {
        return dataKey;
    }

    public void setDataKey(String dataKey) {
        this.dataKey = dataKey;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
