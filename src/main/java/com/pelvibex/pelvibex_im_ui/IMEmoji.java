/*
 * Builds the emoji panel: a two-tab bar, a grid of emoji characters and a delete button, all sized
 * as fractions of the screen height. Choosing a tab swaps the grid's data between the people and
 * nature sets from Emoji, and each time the panel becomes visible it switches back to the default
 * tab. Tapping a grid item inserts that emoji into the EditText given through setEditText.
 * Touching the delete button sends a backspace to that EditText. Both events are also reported to
 * the UICallBack when one is set.
 */
package com.pelvibex.pelvibex_im_ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.garvabex.data_track.aspect.HTAutoTrackHelper;

import java.util.List;

public class IMEmoji extends LinearLayout implements View.OnClickListener , View.OnTouchListener, AdapterView.OnItemClickListener {
    ConstraintLayout emojiTabLyt;
    AppCompatTextView emojiDefault;
    AppCompatTextView emojiCommon;
    AppCompatImageView delBtn;
    FrameLayout delBtnLyt;
    GridView gridView;
    EmojiAdapter adapter;
    EditText editText;
    UICallBack uiCallBack;
    final int EMOJI_MODE_DEFAULT = 0;
    final int EMOJI_MODE_COMMON = 1;
    /**
     * Starts at -1, which matches neither mode, so the first updateEmojiMode call always loads
     * data.
     */
    int emojiMode = -1;
    DisplayMetrics dm;
    int emojiSize;

    public IMEmoji(Context context) {
        this(context,null);
    }

    public IMEmoji(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public IMEmoji(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dm = getResources().getDisplayMetrics();
        // The emoji text size is 6.13% of the screen height; for a height of 1080 px, 1080 * 613 /
        // 10000 gives 66 px after integer division.
        emojiSize = dm.heightPixels * 613/10000;
        initViews(context);
        initSize();
    }

    private void initViews(Context context){
        // Inflates into this view, so the lookups below find the panel's own children.
        View root = View.inflate(context, R.layout.im_panel_emoji,this);
        gridView = root.findViewById(R.id.emoji_grid);
        adapter = new EmojiAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);

        emojiTabLyt = root.findViewById(R.id.emoji_tab_lyt);
        emojiDefault = root.findViewById(R.id.emoji_default);
        emojiCommon = root.findViewById(R.id.emoji_common);
        delBtn = root.findViewById(R.id.ic_emoji_del);
        delBtnLyt = root.findViewById(R.id.ic_emoji_del_lyt);
        emojiDefault.setOnClickListener(this);
        emojiCommon.setOnClickListener(this);
        delBtnLyt.setOnTouchListener(this);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Runs on every show. If the default tab is already selected, updateEmojiMode returns
        // early and the grid keeps its scroll position.
        if(visibility == View.VISIBLE){
            updateEmojiMode(EMOJI_MODE_DEFAULT);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Without an EditText, a tap inserts nothing and skips the callback, but it is still
        // tracked below.
        if(editText != null){
            Emoji.EmojiInfoItem item = (Emoji.EmojiInfoItem) adapterView.getItemAtPosition(i);
            // Inserts at the selection start, so a selected range is kept rather than replaced.
            editText.getText().insert(editText.getSelectionStart(),item.emoji);
            if(uiCallBack != null){
                uiCallBack.onEmojiClick(item);
            }
        }
        HTAutoTrackHelper.trackListView(adapterView, view, i);
    }

    private void initSize(){
        // Sizes are fractions of the screen height, multiplied before dividing to keep integer
        // precision. For a height of 1080 px: the grid is 334 px and the tab bar 158 px. Each tab
        // is 86 px high and 172 px wide, with 43 px text. The delete icon is 34 px high and 1585 *
        // 34 / 1000 = 53 px wide.
        LinearLayout.LayoutParams params = (LayoutParams) gridView.getLayoutParams();
        params.height = dm.heightPixels * 3093/10000;
        params = (LinearLayout.LayoutParams) emojiTabLyt.getLayoutParams();
        params.height = dm.heightPixels * 1467/10000;
        ConstraintLayout.LayoutParams smallParams = (ConstraintLayout.LayoutParams) emojiDefault.getLayoutParams();
        smallParams.height = dm.heightPixels * 8/100;
        smallParams.width = 2 * smallParams.height;
        int textSize = dm.heightPixels * 4/100;
        emojiDefault.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        smallParams = (ConstraintLayout.LayoutParams) emojiCommon.getLayoutParams();
        smallParams.height = 8 * dm.heightPixels/100;
        smallParams.width = 2 * smallParams.height;
        emojiCommon.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        FrameLayout.LayoutParams smallParams2 = (FrameLayout.LayoutParams) delBtn.getLayoutParams();
        smallParams2.height = dm.heightPixels * 324/10000;
        smallParams2.width = 1585 * smallParams2.height/1000;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.emoji_default){
            updateEmojiMode(EMOJI_MODE_DEFAULT);
        }else if(id == R.id.emoji_common){
            updateEmojiMode(EMOJI_MODE_COMMON);
        }
        HTAutoTrackHelper.trackViewOnClick(view);
    }

    private void updateEmojiMode(int mode){
        if(emojiMode == mode){
            return;
        }
        // The default tab shows the people set and the common tab the nature set.
        if(mode == EMOJI_MODE_DEFAULT){
            emojiDefault.setBackgroundResource(R.drawable.im_tab_bg);
            emojiCommon.setBackground(null);
            adapter.setData(Emoji.getEmoji(getContext(),Emoji.EMOJI_PEOPLE));
        }else if(mode == EMOJI_MODE_COMMON){
            emojiCommon.setBackgroundResource(R.drawable.im_tab_bg);
            emojiDefault.setBackground(null);
            adapter.setData(Emoji.getEmoji(getContext(),Emoji.EMOJI_NATURE));
        }
        // Scrolls back to the first emoji after the data changes.
        gridView.smoothScrollToPosition(0);
        emojiMode = mode;
    }



    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    private class EmojiAdapterHolder{
        TextView emoji;
    }

    private class EmojiAdapter extends BaseAdapter{

        List<Emoji.EmojiInfoItem> data;

        public void setData(List<Emoji.EmojiInfoItem> data) {
            this.data = data;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Null data, as before the first tab is chosen, shows an empty grid.
            return data == null ? 0 : data.size();
        }

        @Override
        public Object getItem(int i) {
            return data == null ? null : data.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            Emoji.EmojiInfoItem item = (Emoji.EmojiInfoItem) getItem(i);
            EmojiAdapterHolder holder = null;
            // The text size is set only on newly inflated cells; recycled cells keep it and are
            // found again through the holder in their tag.
            if(convertView == null){
                convertView = inflate(getContext(), R.layout.im_emoji_default_item,null);
                holder = new EmojiAdapterHolder();
                holder.emoji = (TextView) convertView;
                holder.emoji.setTextSize(TypedValue.COMPLEX_UNIT_PX,emojiSize);
                convertView.setTag(holder);
            }else{
                holder = (EmojiAdapterHolder) convertView.getTag();
            }
            holder.emoji.setText(item.emoji);
            return convertView;
        }
    }

    public void setUiCallBack(UICallBack uiCallBack){
        this.uiCallBack = uiCallBack;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Only the delete area is handled, and only while an EditText is attached.
        if(view.getId() == R.id.ic_emoji_del_lyt && editText != null){
            if(event.getAction() == MotionEvent.ACTION_DOWN) {
                // A press sends a backspace key-down straight to the EditText.
                editText.onKeyDown(KeyEvent.KEYCODE_DEL,
                        new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            }else if(event.getAction() == MotionEvent.ACTION_UP) {
                if(uiCallBack != null) {
                    // On release, the callback gets the text as it stands after the deletion.
                    uiCallBack.onDelBtnClick(editText.getText().toString());
                }
            }
            // Every event from the delete area is consumed, so its press and release are both
            // handled here.
            return true;
        }
        return false;
    }
}
