/*
 * Loads emoji lists from bundled JSON with Gson. Each of the two sets is parsed at most once and
 * then cached in a static field for later calls.
 */
package com.pelvibex.pelvibex_im_ui;

import android.content.Context;

import com.google.gson.Gson;

import java.util.List;

public class Emoji {
    static EmojiInfo natureInfo;
    static EmojiInfo peopleInfo;
    public static final byte EMOJI_NATURE = 0;
    public static final byte EMOJI_PEOPLE = 1;

    /**
     * Returns the cached list for EMOJI_NATURE or EMOJI_PEOPLE; any other type returns null.
     */
    public static List<EmojiInfoItem> getEmoji(Context context,byte emojiType){
        if(emojiType == EMOJI_NATURE){
            if(natureInfo == null){
                String jsonStr = Util.getJson(context,"nature.json");
                Gson gson = new Gson();
                natureInfo = gson.fromJson(jsonStr,EmojiInfo.class);
            }
            return natureInfo.emojis;
        }else if(emojiType == EMOJI_PEOPLE){
            if(peopleInfo == null){
                String jsonStr = Util.getJson(context,"people.json");
                Gson gson = new Gson();
                peopleInfo = gson.fromJson(jsonStr,EmojiInfo.class);
            }
            return peopleInfo.emojis;
        }
        return null;
    }

    public static class EmojiInfo{
        String name;
        List<EmojiInfoItem> emojis;
    }

    /**
     * Gson fills these fields by name from each JSON entry; emoji holds the text that IMEmoji
     * inserts and displays.
     */
    public static  class EmojiInfoItem{
        public int no;
        public String emoji;
        public String code;
        public String name;
    }
}
