/*
 * Puts a MsgListAdapter into a RecyclerView that is the content of a Robolectric activity and
 * attaches an observer that logs each insert notification. Each test then drives the adapter only
 * through addDataToStart, addDataToEnd and setSendState. Date visibility is read by creating and
 * binding a fresh holder for every row, the scroll position comes from the LinearLayoutManager
 * that the list and adapter share, and the send state is read back from the message objects
 * themselves.
 */
package com.garvabex.parents.module.webide;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvabex.parents.AppTestBase;
import com.garvabex.parents.Idle;
import com.minolio.vip.R;
import com.pelvibex.im.IMMessage;
import com.pelvibex.pelvibex_im_ui.messagelist.MsgListAdapter;
import com.pelvibex.pelvibex_im_ui.messagelist.ViewHolder;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** J1's message list (the chat panel's list, on screen): rows it gains are announced, dates head each gap, and a send state lands on its own message. */
public class J1MessageListTest extends AppTestBase {
    private static final String STUDENT = "student:1", TEACHER = "teacher:2";
    private MsgListAdapter adapter;
    private RecyclerView list;
    /**
     * Each entry is "start+count" from one insert notification, in order; the observer is
     * registered last in setup, so each test starts with this list empty.
     */
    private final List<String> inserted = new ArrayList<>();

    @Before
    public void listOnScreen() {
        // setup() takes the activity through create, start and resume, so the list set as its
        // content can really be measured and laid out.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        list = new RecyclerView(page);
        LinearLayoutManager layout = new LinearLayoutManager(page);
        list.setLayoutManager(layout);
        adapter = new MsgListAdapter(page, STUDENT, TEACHER, "", "", null, null);
        // The adapter gets the very LinearLayoutManager the list uses, so anything it does through
        // it acts on this on-screen list.
        adapter.setLayoutManager(layout);
        list.setAdapter(adapter);
        // Attaching the list to the window is what lets findLastVisibleItemPosition in the
        // long-page test report a real position.
        page.setContentView(list);
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted.add(start + "+" + count);
            }
        });
    }

    /**
     * The receiver is always the other party, so STUDENT and TEACHER messages differ in sender, as
     * the date and send-state checks need.
     */
    private static IMMessage text(String from, String txt, long at, String msgId) {
        return new IMMessage.Builder().setSender(from).setReceiver(from.equals(STUDENT) ? TEACHER : STUDENT)
                .setMsgType("TXT").setMsgBody(txt).setTimeStamp(at).setMsgId(msgId).build();
    }

    /** The date view's visibility on each row, as the list binds it. */
    private List<Integer> dates() {
        List<Integer> out = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Binding a fresh holder per row means rows that are off screen are still read, so
            // visibility reflects only what the adapter's bind sets.
            ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            out.add(holder.itemView.findViewById(R.id.aurora_tv_msgitem_date).getVisibility());
        }
        return out;
    }

    @Test
    public void anOlderPageAndANewMessageAreAnnouncedAndADateHeadsEachGap() {
        // Two older rows go in at 0 ("0+2"), then the new one lands after them at 2 ("2+1"); the
        // 50 step from 1_000 to 1_050 hides the second date, while 600_000 shows the third.
        adapter.addDataToStart(new ArrayList<>(Arrays.asList(text(TEACHER, "你好", 1_000, "1"), text(STUDENT, "老师好", 1_050, "2"))));
        adapter.addDataToEnd(text(TEACHER, "开始上课", 600_000, "3"));
        assertEquals(Arrays.asList("0+2", "2+1"), inserted);
        assertEquals(Arrays.asList(View.VISIBLE, View.INVISIBLE, View.VISIBLE), dates());
    }

    @Test
    public void anEmptyFirstPageLeavesTheDatesOfLaterMessagesInStep() {
        // The empty page must give no rows and must not throw off how each later appended row
        // decides on its date.
        adapter.addDataToStart(new ArrayList<>());
        adapter.addDataToEnd(text(TEACHER, "你好", 1_000, "1"));
        adapter.addDataToEnd(text(STUDENT, "老师好", 1_050, "2"));
        adapter.addDataToEnd(text(TEACHER, "开始上课", 600_000, "3"));
        assertEquals(Arrays.asList(View.VISIBLE, View.INVISIBLE, View.VISIBLE), dates());
    }

    @Test
    public void aFirstPageLongerThanTheScreenShowsItsLastMessage() {
        List<IMMessage> page = new ArrayList<>();
        for (int i = 0; i < MsgListAdapter.PAGE_SIZE; i++) page.add(text(TEACHER, "第" + i + "条", 1_000 + i, String.valueOf(i)));
        adapter.addDataToStart(page);
        // The position is read only after Idle.forMs(100), so a layout or scroll that happens
        // after addDataToStart returns is counted.
        Idle.forMs(100);
        assertEquals(MsgListAdapter.PAGE_SIZE - 1, ((LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition());
    }

    @Test
    public void theSecondOfTwoSameTextsKeepsItsOwnSendState() {
        // Same sender, same text, null msgId: only the timestamp tells these two apart, so the
        // adapter cannot match them by id or text.
        IMMessage first = text(STUDENT, "好的", 1_000, null), second = text(STUDENT, "好的", 2_000, null);
        adapter.addDataToEnd(first);
        first.setSendState(0);
        adapter.setSendState(first);
        adapter.addDataToEnd(second);
        // the second send fails, as IMPanel marks it
        second.setSendState(-1);
        adapter.setSendState(second);
        // The first keeps 0 after the second's failure, so setSendState(second) did not land on
        // the first.
        assertEquals(0, first.getSendState());
        assertEquals(-1, second.getSendState());
    }
}
