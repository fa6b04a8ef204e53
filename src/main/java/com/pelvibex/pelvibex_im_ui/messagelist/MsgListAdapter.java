/*
 * Backs a RecyclerView chat list. It keeps the messages with the oldest first, picks a row type
 * from each message's sender and its TXT, IMG or AUDIO type, and builds each row's holder by
 * reflection from the layout and class pairs in HoldersConfig. A parallel list of 0/1 flags,
 * updated by calVisibleDateIndex after each insert, tells every bound row whether to show its
 * date. Older pages are prepended with addDataToStart and new messages appended with addDataToEnd.
 * Both scroll through the layout manager, so setLayoutManager and attachment to a RecyclerView
 * must come before data is added. Sender and receiver ids and avatars are static, so the most
 * recently constructed adapter also sets them for the static message builders.
 */
package com.pelvibex.pelvibex_im_ui.messagelist;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvibex.pelvibex_im_ui.IMCallBack;
import com.pelvibex.pelvibex_im_ui.IMImageLoader;
import com.pelvibex.pelvibex_im_ui.R;
import com.pelvibex.im.IMMessage;
import com.pelvibex.im.IMSDK;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MsgListAdapter extends RecyclerView.Adapter<ViewHolder> {

    /**
     * A history page holding exactly this many messages counts as full and skips the overlap
     * trimming in addDataToStart; the same value drives the mCurPage count.
     */
    public static final int PAGE_SIZE = 15;
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder; each
     * pairs a side (sent or received) with a message kind.
     */
    private final int TYPE_RECEIVE_TXT = 0;
    private final int TYPE_SEND_TXT = 1;
    private final int TYPE_SEND_IMAGE = 2;
    private final int TYPE_RECEIVER_IMAGE = 3;
    private final int TYPE_SEND_VOICE = 4;
    private final int TYPE_RECEIVER_VOICE = 5;
    private HoldersConfig mHolders;
    private Context mContext;
    private LinearLayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    private IMImageLoader imImageLoader;
    /**
     * Static, so every adapter instance and the static helpers share the values from the last
     * constructor call.
     */
    private static String sender;
    private static String receiver;
    private static String senderHeader;
    private static String receiverHeader;
    private IMSDK imsdk;
    /**
     * Recomputed from the list size at the end of each addDataToStart.
     */
    public int mCurPage = 1;
    private boolean mScroll;//消息list是否在滑动
    private List<IMMessage> mMsgHistoryBeanList;
    private IMCallBack imCallBack;
    /**
     * Holds one 0/1 flag per message at the same position; onBindViewHolder reads it by position,
     * so it must stay as long as mMsgHistoryBeanList.
     */
    private List<Integer> visibleItemIndexList = new ArrayList<>();//用于记录哪些为date消息


    /**
     * Writes the four static identity fields, so creating a second adapter changes who counts as
     * sender for the first one as well; the layout manager and RecyclerView are not set here.
     */
    public MsgListAdapter(Context mContext, String sender, String receiver, String senderHeader, String receiverHeader, IMSDK imsdk, IMCallBack imCallBack) {
        MsgListAdapter.sender = sender;
        MsgListAdapter.receiver = receiver;
        MsgListAdapter.senderHeader = senderHeader;
        MsgListAdapter.receiverHeader = receiverHeader;
        this.imsdk = imsdk;
        this.imCallBack = imCallBack;
        this.mHolders = new HoldersConfig();
        this.mMsgHistoryBeanList = new ArrayList<>();
        this.mContext = mContext;

    }

    /**
     * Builds an outgoing message from the shared sender to the shared receiver with the given type
     * and body.
     */
    public static IMMessage generateMessage(String type, String content) {
        return obtainMessageBuilder(true).setMsgType(type).setMsgBody(content).build();
    }

    public static IMMessage generateMessage(String type, String content, String extra) {
        return obtainMessageBuilder(true).setMsgType(type).setMsgBody(content).setMsgProperty(extra).build();
    }

    /**
     * Fills sender, receiver and their avatars from the static fields; with isSend false the roles
     * are swapped, giving a message from the peer to the local user.
     */
    public static IMMessage.Builder obtainMessageBuilder(boolean isSend) {
        if (isSend) {
            return new IMMessage.Builder().setReceiver(receiver).setReceiverHeader(receiverHeader).setSender(sender).setSenderHeader(senderHeader);
        } else {
            return new IMMessage.Builder().setSender(receiver).setSenderHeader(receiverHeader).setReceiver(sender).setReceiverHeader(senderHeader);
        }
    }

    /**
     * @param senderId 是否是sender
     * @return true：是sender，false：是receiver
     */
    public static boolean isSender(String senderId) {
        // Compares against the static sender id, so the answer reflects whichever adapter was
        // constructed last.
        if (sender.equals(senderId)) {
            return true;
        } else {
            return false;
        }
    }

    public void setImImageLoader(IMImageLoader imImageLoader) {
        this.imImageLoader = imImageLoader;
    }

    /**
     * The flag is copied into each holder when it is bound, so a change reaches only rows bound
     * afterward.
     */
    public void setScrolling(boolean scrolling) {
        mScroll = scrolling;
    }

    public boolean getScrolling() {
        return mScroll;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each type code picks a layout and holder class from mHolders and tells the holder which
        // side it sits on; codes outside 0 to 5 yield null.
        switch (viewType) {
            case TYPE_RECEIVE_TXT:
                return getHolder(parent, mHolders.mReceiveTxtLayout, mHolders.mReceiveTxtHolder, false);
            case TYPE_SEND_TXT:
                return getHolder(parent, mHolders.mSendTxtLayout, mHolders.mSendTxtHolder, true);
            case TYPE_SEND_IMAGE:
                return getHolder(parent, mHolders.mSendPhotoLayout, mHolders.mSendPhotoHolder, true);
            case TYPE_RECEIVER_IMAGE:
                return getHolder(parent, mHolders.mReceivePhotoLayout, mHolders.mReceivePhotoHolder, false);
            case TYPE_SEND_VOICE:
                return getHolder(parent, mHolders.mSendVoiceLayout, mHolders.mSendVoiceHolder, true);
            case TYPE_RECEIVER_VOICE:
                return getHolder(parent, mHolders.mReceiveVoiceLayout, mHolders.mReceiveVoiceHolder, false);
            default:
                break;
        }
        return null;
    }

    public void scrollToEnd() {
        // Guards the empty list, where the last position would be -1.
        if (getItemCount() > 0) {
            getLayoutManager().scrollToPosition(getItemCount() - 1);
        }
    }

    @Override
    public int getItemViewType(int position) {
        IMMessage msg = mMsgHistoryBeanList.get(position);
        String msgFrom = msg.getSender();
        String msgType = msg.getMsgType();
        // Ids are matched against the static sender and receiver; a message from anyone else, or
        // of another type, falls through to TYPE_SEND_TXT. For example, a message from the
        // receiver typed AUDIO returns TYPE_RECEIVER_VOICE, which is 5.
        if (msgFrom.equals(sender) && (msgType.equals("TXT"))) {
            return TYPE_SEND_TXT;
        }
        if (msgFrom.equals(receiver) && (msgType.equals("TXT"))) {
            return TYPE_RECEIVE_TXT;
        }
        if (msgFrom.equals(sender) && (msgType.equals("IMG"))) {
            return TYPE_SEND_IMAGE;
        }
        if (msgFrom.equals(receiver) && (msgType.equals("IMG"))) {
            return TYPE_RECEIVER_IMAGE;
        }
        if (msgFrom.equals(sender) && (msgType.equals("AUDIO"))) {
            return TYPE_SEND_VOICE;
        }
        if (msgFrom.equals(receiver) && (msgType.equals("AUDIO"))) {
            return TYPE_RECEIVER_VOICE;
        }
        return TYPE_SEND_TXT;
    }

    /**
     * Inflates the layout without attaching it, since RecyclerView attaches rows itself, then
     * calls the holder class's (View, boolean) constructor by reflection. A class lacking that
     * exact constructor, or one whose constructor throws, gives a printed stack trace and a null
     * holder.
     */
    private <HOLDER extends ViewHolder> ViewHolder getHolder(ViewGroup parent, int layoutId, Class<HOLDER> holder, boolean isSender) {

        View v = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        try {
            Constructor<HOLDER> mHolder = holder.getDeclaredConstructor(View.class, boolean.class);
            // Needed because the default holders are private nested classes.
            mHolder.setAccessible(true);
            return mHolder.newInstance(v, isSender);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        IMMessage imMessage = mMsgHistoryBeanList.get(position);

        // Holders are recycled across positions, so the position and the shared adapter state are
        // pushed in on every bind rather than once at creation; the cast holds because
        // HoldersConfig only accepts BaseMessageViewHolder subclasses.
        BaseMessageViewHolder messageHolder = (BaseMessageViewHolder) holder;
        messageHolder.mPosition = position;
        messageHolder.imsdk = this.imsdk;
        messageHolder.imCallBack = this.imCallBack;
        messageHolder.mContext = this.mContext;
        messageHolder.mDensity = this.mContext.getResources().getDisplayMetrics().density;
        messageHolder.mImageLoader = this.imImageLoader;
        messageHolder.mScroll = this.mScroll;
        messageHolder.mData = this.mMsgHistoryBeanList;
        // A flag of 1 at this position means the row shows its date; the flag list must already
        // cover the position.
        holder.onBind(imMessage, visibleItemIndexList.get(position) == 1);
    }

    @Override
    public int getItemCount() {
        return mMsgHistoryBeanList.size();
    }

    /**
     * Prepends an older page and keeps the view anchored. When rows already exist and the page is
     * not full, it looks for the current oldest message's id inside the page and drops that
     * message and all after it, so the overlap is not shown twice. Example: in a 10-message page
     * whose entry 6 has that id, entries 0 to 5 are kept; a match at entry 0 empties the page.
     * Empty ids never match.
     */
    public void addDataToStart(List<IMMessage> msgHistoryBeanList) {
        if (mMsgHistoryBeanList.size() > 0) {
            if (msgHistoryBeanList != null && msgHistoryBeanList.size() != PAGE_SIZE) {
                int index = -1;
                String curOldestMsgId = mMsgHistoryBeanList.get(0).getMsgId();
                for (int i = 0; i < msgHistoryBeanList.size(); i++) {
                    if (!TextUtils.isEmpty(curOldestMsgId) && !TextUtils.isEmpty(msgHistoryBeanList.get(i).getMsgId()) && curOldestMsgId.equals(msgHistoryBeanList.get(i).getMsgId())) {
                        index = i;
                        break;
                    }
                }
                if (index == 0) {
                    msgHistoryBeanList.clear();
                } else if (index > 0) {
                    // subList is a view over the caller's list, and only that view is inserted and
                    // counted below.
                    msgHistoryBeanList = msgHistoryBeanList.subList(0, index);
                }
            }
        }
        mMsgHistoryBeanList.addAll(0, msgHistoryBeanList);
        calVisibleDateIndex(false);
        notifyItemRangeInserted(0, msgHistoryBeanList.size());
        // When older rows now sit above earlier rows, scrolling to the first earlier row keeps
        // what the user saw in place; with no earlier rows it jumps to the newest.
        if (getItemCount() > msgHistoryBeanList.size()) {
            mLayoutManager.scrollToPosition(msgHistoryBeanList.size());
        } else {
            mLayoutManager.scrollToPosition(mMsgHistoryBeanList.size() - 1);
        }
        // Example: 20 messages give 20 / 15 + 1 + 1 = 3, and 30 messages give 2 + 1 + 0 = 3.
        mCurPage = mMsgHistoryBeanList.size() / PAGE_SIZE + 1 + ((mMsgHistoryBeanList.size() % PAGE_SIZE) > 0 ? 1 : 0);
    }

    /**
     * Appends one message, refreshes the date flags and announces the new last row; mRecyclerView
     * and mLayoutManager must already be set.
     */
    public void addDataToEnd(IMMessage mMsgHistoryBean) {
        mMsgHistoryBeanList.add(mMsgHistoryBean);
        calVisibleDateIndex(true);
        notifyItemInserted(mMsgHistoryBeanList.size() - 1);
        // For a send state of 0, setSendState pushes the state to the matching stored message and
        // its on-screen holder.
        if (mMsgHistoryBean.getSendState() == 0) {
            setSendState(mMsgHistoryBean);
        }
        // Posted to the RecyclerView's queue so the scroll runs after the insertion has been
        // handled, not during this call.
        mRecyclerView.post(() -> mLayoutManager.scrollToPosition(mMsgHistoryBeanList.size() - 1));
    }

    /**
     * Finds the stored message with the same type and body, newest first, and copies the incoming
     * send state onto it. If that row is laid out, its holder is updated directly;
     * findViewHolderForAdapterPosition returns null for rows not laid out, and those are skipped.
     */
    public void setSendState(IMMessage mMsgHistoryBean) {
        int position = findViewHolderPositionForAdapter(mMsgHistoryBean);
        mMsgHistoryBeanList.get(position).setSendState(mMsgHistoryBean.getSendState());
        BaseMessageViewHolder viewHolder = (BaseMessageViewHolder) mRecyclerView.findViewHolderForAdapterPosition(findViewHolderPositionForAdapter(mMsgHistoryBean));
        if (viewHolder != null) {
            viewHolder.setSendState(mMsgHistoryBean);
        }
    }

    /**
     * 按消息类型和内容在数据列表中查找对应消息的位置
     *
     * @param mMsgHistoryBean 待找的消息
     * @return 符合条件的最新一条消息的位置，找不到时为最后一个位置
     */
    private int findViewHolderPositionForAdapter(IMMessage mMsgHistoryBean) {
        String curMsgType = mMsgHistoryBean.getMsgType();
        // Only TXT, IMG and AUDIO use their body's text as the match key; other types keep an
        // empty key.
        String curMsgContent = "";
        if (!TextUtils.isEmpty(curMsgType)) {
            if (curMsgType.equals("TXT")) {
                curMsgContent = mMsgHistoryBean.getMsgBody().toString();
            } else if (curMsgType.equals("IMG")) {
                curMsgContent = mMsgHistoryBean.getMsgBody().toString();
            } else if (curMsgType.equals("AUDIO")) {
                curMsgContent = mMsgHistoryBean.getMsgBody().toString();
            }
        }
        // Scans from the newest end, so among duplicates the latest copy wins: two TXT rows both
        // reading "ok" at positions 3 and 8 give 8.
        for (int i = mMsgHistoryBeanList.size() - 1; i >= 0; i--) {
            String msgType = mMsgHistoryBeanList.get(i).getMsgType();
            if (!mMsgHistoryBeanList.get(i).getMsgType().equals(curMsgType)) {
                continue;
            }
            if (msgType.equals("TXT")) {
                if (mMsgHistoryBeanList.get(i).getMsgBody().toString().equals(curMsgContent)) {
                    return i;
                }
            } else if (msgType.equals("IMG")) {
                if (mMsgHistoryBeanList.get(i).getMsgBody().toString().equals(curMsgContent)) {
                    return i;
                }
            } else if (msgType.equals("AUDIO")) {
                if (mMsgHistoryBeanList.get(i).getMsgBody().toString().equals(curMsgContent)) {
                    return i;
                }
            }
        }
        return mMsgHistoryBeanList.size() - 1;
    }

    public void setSending() {
        // Rebinds only the newest row.
        notifyItemChanged(mMsgHistoryBeanList.size() - 1);
    }

    public void clear() {
        // Both lists are emptied together so the flags cannot drift from the messages.
        mMsgHistoryBeanList.clear();
        visibleItemIndexList.clear();
        notifyDataSetChanged();
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return mLayoutManager;
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept for setSendState's holder lookup and for addDataToEnd's posted scroll.
        mRecyclerView = recyclerView;
    }

    /**
     * Keeps visibleItemIndexList aligned with the messages. A row shows its date when its
     * timestamp is more than 3 * 60 = 180 units after the previous row's, and the first row always
     * shows it. When the two lists differ in length, the flags are rebuilt from scratch. With
     * timestamps 100, 400, 500 the loop yields 0 (500 after 400), then 1 (400 after 100), then the
     * forced 1, and reversing gives 1, 1, 0.
     */
    private void calVisibleDateIndex(boolean isAddToEnd) {
        //我先计算date消息的index
        if (mMsgHistoryBeanList.size() != visibleItemIndexList.size()) {
            visibleItemIndexList.clear();
            for (int i = mMsgHistoryBeanList.size() - 2; i >= 0; i--) {
                if ((mMsgHistoryBeanList.get(i + 1).getTimeStamp()) - (mMsgHistoryBeanList.get(i).getTimeStamp()) > 3 * 60) {
                    visibleItemIndexList.add(1);
                } else {
                    visibleItemIndexList.add(0);
                }
            }
            // The oldest row always shows its date; it lands first once the list is reversed.
            visibleItemIndexList.add(1);
            Collections.reverse(visibleItemIndexList);
        } else {
            // With equal lengths and an append, the newest message is measured against the latest
            // row that already shows a date rather than against its neighbour.
            if (isAddToEnd) {
                if (!visibleItemIndexList.isEmpty()) {
                    //最近一个是此index
                    int recentDateIndex = visibleItemIndexList.get(visibleItemIndexList.size() - 1);
                    for (int i = visibleItemIndexList.size() - 1; i >= 0; i--) {
                        if (visibleItemIndexList.get(i) == 1) {
                            recentDateIndex = i;
                            break;
                        }
                    }
                    if ((mMsgHistoryBeanList.get(mMsgHistoryBeanList.size() - 1).getTimeStamp()) - (mMsgHistoryBeanList.get(recentDateIndex).getTimeStamp()) > 3 * 60) {
                        visibleItemIndexList.add(1);
                    } else {
                        visibleItemIndexList.add(0);
                    }
                } else {
                    visibleItemIndexList.add(1);
                }
            } else {
                // When prepending onto empty flags, the flags are built from the newest end and
                // then reversed into position order.
                if (visibleItemIndexList.isEmpty() && !mMsgHistoryBeanList.isEmpty()) {
                    visibleItemIndexList.add(1);
                    for (int i = mMsgHistoryBeanList.size() - 2; i >= 0; i--) {
                        if ((mMsgHistoryBeanList.get(i + 1).getTimeStamp()) - (mMsgHistoryBeanList.get(i).getTimeStamp()) > 3 * 60) {
                            visibleItemIndexList.add(1);
                        } else {
                            visibleItemIndexList.add(0);
                        }
                    }
                    Collections.reverse(visibleItemIndexList);
                } else {
                    // The existing flags are reversed so flags for positions below them can be
                    // appended in descending order, then reversed back into place.
                    Collections.reverse(visibleItemIndexList);
                    for (int i = mMsgHistoryBeanList.size() - visibleItemIndexList.size() - 1; i >= 0; i--) {
                        if ((mMsgHistoryBeanList.get(i + 1).getTimeStamp()) - (mMsgHistoryBeanList.get(i).getTimeStamp()) > 3 * 60) {
                            visibleItemIndexList.add(1);
                        } else {
                            visibleItemIndexList.add(0);
                        }
                    }
                    Collections.reverse(visibleItemIndexList);
                }
            }
        }
    }


    public interface OnMsgClickListener {

        void onMessageClick(Object message);
    }

    /**
     * Pairs a layout resource with a holder class for each side and kind; onCreateViewHolder reads
     * these fields, so changes reach only holders created afterward. Each holder class needs a
     * (View, boolean) constructor for getHolder's reflection.
     */
    public static class HoldersConfig {

        private int mSendTxtLayout;
        private int mReceiveTxtLayout;
        private int mSendVoiceLayout;
        private int mReceiveVoiceLayout;
        private int mSendPhotoLayout;
        private int mReceivePhotoLayout;

        private Class<? extends BaseMessageViewHolder> mSendTxtHolder;
        private Class<? extends BaseMessageViewHolder> mReceiveTxtHolder;
        private Class<? extends BaseMessageViewHolder> mSendVoiceHolder;
        private Class<? extends BaseMessageViewHolder> mReceiveVoiceHolder;
        private Class<? extends BaseMessageViewHolder> mSendPhotoHolder;
        private Class<? extends BaseMessageViewHolder> mReceivePhotoHolder;

        public HoldersConfig() {
            this.mSendTxtHolder = DefaultTxtViewHolder.class;
            this.mReceiveTxtHolder = DefaultTxtViewHolder.class;
            this.mSendVoiceHolder = DefaultVoiceViewHolder.class;
            this.mReceiveVoiceHolder = DefaultVoiceViewHolder.class;
            this.mSendPhotoHolder = DefaultPhotoViewHolder.class;
            this.mReceivePhotoHolder = DefaultPhotoViewHolder.class;

            this.mSendTxtLayout = R.layout.item_send_text;
            this.mReceiveTxtLayout = R.layout.item_receive_txt;
            this.mSendVoiceLayout = R.layout.item_send_voice;
            this.mReceiveVoiceLayout = R.layout.item_receive_voice;
            this.mSendPhotoLayout = R.layout.item_send_photo;
            this.mReceivePhotoLayout = R.layout.item_receive_photo;
        }

        public void setSenderTxtMsg(Class<? extends BaseMessageViewHolder> holder, int layoutRes) {
            this.mSendTxtHolder = holder;
            this.mSendTxtLayout = layoutRes;
        }

        public void setReceiverTxtMsg(Class<? extends BaseMessageViewHolder> holder, int layoutRes) {
            this.mReceiveTxtHolder = holder;
            this.mReceiveTxtLayout = layoutRes;
        }

        /**
         * Changes only the outgoing text layout and keeps its holder class; each of the other
         * layout-only setters likewise touches a single kind.
         */
        public void setSenderLayout(int layoutRes) {
            this.mSendTxtLayout = layoutRes;
        }

        public void setReceiverLayout(int layoutRes) {
            this.mReceiveTxtLayout = layoutRes;
        }

        public void setSenderVoiceMsg(Class<? extends BaseMessageViewHolder> holder, int layoutRes) {
            this.mSendVoiceHolder = holder;
            this.mSendVoiceLayout = layoutRes;
        }

        public void setSendVoiceLayout(int layoutRes) {
            this.mSendVoiceLayout = layoutRes;
        }

        public void setReceiverVoiceMsg(Class<? extends BaseMessageViewHolder> holder, int layoutRes) {
            this.mReceiveVoiceHolder = holder;
            this.mReceiveVoiceLayout = layoutRes;
        }

        public void setReceiveVoiceLayout(int layoutRes) {
            this.mReceiveVoiceLayout = layoutRes;
        }

        public void setSendPhotoMsg(Class<? extends BaseMessageViewHolder> holder, int layoutRes) {
            this.mSendPhotoHolder = holder;
            this.mSendPhotoLayout = layoutRes;
        }

        public void setSendPhotoLayout(int layoutRes) {
            this.mSendPhotoLayout = layoutRes;
        }

        public void setReceivePhotoMsg(Class<? extends BaseMessageViewHolder> holder, int layoutRes) {
            this.mReceivePhotoHolder = holder;
            this.mReceivePhotoLayout = layoutRes;
        }

        public void setReceivePhotoLayout(int layoutRes) {
            this.mReceivePhotoLayout = layoutRes;
        }

    }

    public interface OnMsgStatusViewClickListener {

        void onStatusViewClick(Object message);
    }

    /**
     * The default holders exist to expose the (View, boolean) constructor that getHolder looks up.
     */
    private static class DefaultTxtViewHolder extends TxtViewHolder {
        public DefaultTxtViewHolder(View itemView, boolean isSender) {
            super(itemView, isSender);
        }
    }

    private static class DefaultVoiceViewHolder extends VoiceViewHolder {

        public DefaultVoiceViewHolder(View itemView, boolean isSender) {
            super(itemView, isSender);
        }
    }

    private static class DefaultPhotoViewHolder extends PhotoViewHolder {
        public DefaultPhotoViewHolder(View itemView, boolean isSender) {
            super(itemView, isSender);
        }
    }
}
