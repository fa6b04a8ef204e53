/*
 * Holds events waiting to be reported in a bounded in-memory deque, moves the overflow to the
 * database through DBHelper, and refills from DBHelper when the deque runs low. put adds an event,
 * an urgent one at the head, and then trims; get hands out a batch of at most REPORT_SIZE from the
 * head. put, get and trimToSize each guard the deque with the instance lock.
 */
package com.garvabex.data_track.data;

import com.garvabex.data_track.TrackLog;
import com.garvabex.data_track.bean.TackDataRequest;
import com.garvabex.data_track.db.DBHelper;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

public class DataDispatcher {
    private int MAX_SIZE = 30;
    private int REPORT_SIZE = 10;

    private ArrayDeque<TackDataRequest> cacheQueue = new ArrayDeque<>();

    public void put(TackDataRequest dataRequest) {
        if (dataRequest == null) {
            return;
        }
        synchronized (this) {
            if (dataRequest.isTrackNow()) {
                // Urgent requests go to the head, so the next get returns them before older
                // entries.
                cacheQueue.addFirst(dataRequest);
            } else {
                cacheQueue.addLast(dataRequest);
            }
        }
        // Runs after the lock is released; with MAX_SIZE 30, a 31st entry pushes the tail entry
        // into the database.
        trimToSize(MAX_SIZE);
    }

    public synchronized List<TackDataRequest> get() {
        List<TackDataRequest> datas = new ArrayList<>();
        //当队列数量小于半数拉取缓存数据
        int halfSize = (int) (MAX_SIZE * 0.5);
        if (cacheQueue.size() <= halfSize) {
            // halfSize is 15: a deque holding 12 asks DBHelper for up to 15 more, reaching at most
            // 27 before a batch of 10 is taken.
            List<TackDataRequest> temp = DBHelper.getInstance().getEvents(halfSize);
            for (TackDataRequest tempData : temp) {
                cacheQueue.addLast(tempData);
            }
        }
        int count = REPORT_SIZE;
        while (count > 0 && cacheQueue.size() > 0) {
            datas.add(cacheQueue.poll());
            count--;
        }

        return datas;
    }

    public int getCount() {
        if (cacheQueue == null) {
            return 0;
        }
        return cacheQueue.size();
    }

    private void trimToSize(int maxSize) {
        while (true) {
            synchronized (this) {
                if (cacheQueue.size() <= maxSize) {
                    break;
                }
                try {
                    TrackLog.i("内存队列数据量太多,部分数据入库" + cacheQueue.size());
                    // Evicts from the tail, so urgent entries at the head stay in memory.
                    TackDataRequest tempData = cacheQueue.pollLast();
                    if (tempData != null) {
                        DBHelper.getInstance().addEvent(tempData);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void isNeedStop() {

    }
}
