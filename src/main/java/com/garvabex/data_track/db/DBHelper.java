/*
 * A singleton that stores overflow events in a Room database and serves them back through the
 * in-memory queue dbQueue. addEvent prunes the oldest rows once the table passes 10,000 and then
 * inserts on the IO thread. getEvents drains dbQueue and, when fewer than 25 entries remain,
 * schedules a background load of up to 25 of the newest unloaded rows, marking each loaded row
 * with status 1. initDB must run first: until it does, isAvailable is false and most methods
 * return without effect.
 */
package com.garvabex.data_track.db;

import android.content.Context;

import androidx.room.Room;

import com.garvabex.data_track.TrackLog;
import com.garvabex.data_track.bean.TackDataRequest;
import com.garvabex.data_track.threads.ThreadManager;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class DBHelper {

    private static DBHelper INSTANCE;
    private HTDatabase database;
    private final int MAX_SIZE = 50;
    /**
     * Filled only by the background load in trimToSize; a concurrent queue because that IO thread
     * offers entries while callers of getEvents poll.
     */
    private volatile Queue<TackDataRequest> dbQueue = new ConcurrentLinkedQueue<>();
    private boolean IS_EMPTY_DB = false;
    private boolean IS_EMPTY_DB_CACHE = false;

    private DBHelper() {
    }

    /**
     * Creation is locked on the class so that concurrent first calls share one instance.
     */
    public static DBHelper getInstance() {
        synchronized (DBHelper.class) {
            if (INSTANCE == null) {
                INSTANCE = new DBHelper();
            }
            return INSTANCE;
        }
    }

    public void initDB(Context context) {
        if (context == null) {
            return;
        }
        // allowMainThreadQueries lets the count and pruning queries in addEvent run on whichever
        // thread calls it.
        database = Room.databaseBuilder(context.getApplicationContext(),
                HTDatabase.class, "htdatatrack.db")
                .allowMainThreadQueries()
                .build();
    }

    /**
     * 数据库句柄是否可用
     */
    private boolean isAvailable() {
        return database != null;
    }

    private boolean belowMemThreshold() {
        // True once the table holds more than 10,000 rows, which is when addEvent prunes old rows.
        return database.eventsTableDao().getCount() > 10_000;
    }

    //获取数据库数据数量
    public int getCount() {
        if (database == null) {
            return 0;
        }
        return database.eventsTableDao().getCount();
    }

    //删除数量计算
    private int getDeleteNum(int currentInsetNum) {
        //每次删除不小于插入数量,至少100条
        return Math.max(currentInsetNum, 100);
    }

    //插入单条数据
    public void addEvent(final TackDataRequest dataRequest) {
        if (!isAvailable()) {
            return;
        }
        if (dataRequest == null) {
            return;
        }
        // Pruning runs synchronously on the caller's thread before the insert is queued;
        // getDeleteNum(100) removes the 100 oldest rows not yet loaded into dbQueue.
        if (belowMemThreshold()) {
            List<EventsTable> eventsTables = database.eventsTableDao().getOldEvents(getDeleteNum(100));
            if (eventsTables != null && eventsTables.size() > 0) {
                database.eventsTableDao().delete(eventsTables);
            }
        }
        IS_EMPTY_DB = false;
        // The row is written later on the IO thread, so getCount right after this call may not
        // include it yet.
        ThreadManager.getIO().execute(new Runnable() {
            @Override
            public void run() {
                TrackLog.i("插入数据");
                EventsTable eventsTable = new EventsTable();
                eventsTable.setDataJson(dataRequest.getEventJson());
                eventsTable.setDataKey(dataRequest.getEventUUID());
                // create_time sets the order: getEvents loads the newest rows first and
                // getOldEvents prunes the oldest first.
                eventsTable.setCreateTime(System.currentTimeMillis());
                eventsTable.setStatus(0);
                database.eventsTableDao().inserts(eventsTable);
            }
        });
    }

    //批量插入数据
    public void addEvent(final List<TackDataRequest> list) {
        if (!isAvailable()) {
            return;
        }
        if (list == null || list.size() < 1) {
            return;
        }
        if (belowMemThreshold()) {
            // Deletes at least as many rows as are being added: 250 new events prune 250 old rows,
            // while 20 new events still prune 100.
            List<EventsTable> eventsTables = database.eventsTableDao().getOldEvents(getDeleteNum(list.size()));
            if (eventsTables != null && eventsTables.size() > 0) {
                database.eventsTableDao().delete(eventsTables);
            }
        }
        IS_EMPTY_DB = false;
        ThreadManager.getIO().execute(new Runnable() {
            @Override
            public void run() {
                TrackLog.i("插入数据:" + list.size());
                List<EventsTable> eventsTables = new ArrayList<>();
                for (TackDataRequest dataRequest : list) {
                    EventsTable eventsTable = new EventsTable();
                    eventsTable.setDataJson(dataRequest.getEventJson());
                    eventsTable.setDataKey(dataRequest.getEventUUID());
                    eventsTable.setCreateTime(System.currentTimeMillis());
                    eventsTable.setStatus(0);
                    eventsTables.add(eventsTable);
                }
                database.eventsTableDao().inserts(eventsTables);
            }
        });
    }

    //查询数据
    public List<TackDataRequest> getEvents(int num) {
        List<TackDataRequest> dataRequests = new ArrayList<>();
        TrackLog.i("内存缓存数据不足，从数据库队列拉取:" + dbQueue.size());
        // Takes only what the background load has already placed in dbQueue and does not read the
        // database itself, so an empty queue yields an empty list.
        while (num > 0 && dbQueue.size() > 0) {
            dataRequests.add(dbQueue.poll());
            num--;
        }
        TrackLog.i("内存缓存数据不足，从数据库队列拉取2:" + dbQueue.size());
        // With fewer than 25 entries left, a refill is scheduled on the IO thread; its rows reach
        // only a later call.
        if (dbQueue.size() < 25) {
            IS_EMPTY_DB_CACHE = true;
            //主动拉取一次数据
            trimToSize(25);
        }
        return dataRequests;
    }

    //删除数据
    public void deleteEvent(TackDataRequest dataRequest) {
        if (!isAvailable()) {
            return;
        }
        // Rows are matched by data_key, the event UUID, so every row with that key is removed.
        database.eventsTableDao().delete(dataRequest.getEventUUID());
        TrackLog.i("成功删除数据:" + getCount());
    }

    public void reset() {
        // Sets every loaded row (status 1) back to 0 so that refills and pruning see those rows
        // again.
        database.eventsTableDao().reset();
    }

    private void trimToSize(int size) {
        if (!isAvailable()) {
            return;
        }
        // No refill is scheduled while dbQueue still holds more than size entries.
        if (dbQueue.size() > size) {
            return;
        }
        TrackLog.i("数据库缓存队列不足，从数据库拉取:" + getCount());
        ThreadManager.getIO().execute(new Runnable() {
            @Override
            public void run() {
                // Checked again on the IO thread because the queue may have grown between
                // scheduling and running.
                if (dbQueue.size() > size) {
                    return;
                }
                // Loads up to size rows whose status is not 1, newest create_time first.
                List<EventsTable> tables = database.eventsTableDao().getEvents(size);
                if (tables == null || tables.size() < 1) {
                    IS_EMPTY_DB = true;
                    return;
                }
                for (EventsTable eventsTable : tables) {
                    TackDataRequest dataRequest = new TackDataRequest();
                    dataRequest.setEventJson(eventsTable.getDataJson());
                    dataRequest.setTrackNow(false);
                    dataRequest.setEventUUID(eventsTable.getDataKey());
                    dbQueue.offer(dataRequest);
                    //修改缓存状态
                    eventsTable.setStatus(1);
                    // The row keeps the id it was read with, so the DAO's INSERT OR REPLACE
                    // overwrites it with status 1, and later loads and pruning skip it.
                    database.eventsTableDao().update(eventsTable);
                }
                IS_EMPTY_DB = false;
            }
        });
    }
}
