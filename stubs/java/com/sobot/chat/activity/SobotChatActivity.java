// Stand-in for the Sobot customer-service SDK (com.sobot.chat), which no registry serves:
// the chat screen, which here says that customer service is not available and shows what the
// app opened it with (the Information's app key and custom info: user id, WeChat name ...).
package com.sobot.chat.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.sobot.chat.api.model.Information;

import java.util.Map;
import java.util.TreeMap;

public class SobotChatActivity extends Activity {
    public static final String EXTRA_TITLE = "sobot_title";
    public static final String EXTRA_INFO = "sobot_information";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        setTitle(title == null ? "在线客服" : title);
        TextView text = new TextView(this);
        StringBuilder shown = new StringBuilder("在线客服在此版本中不可用\nCustomer service is not available here.\n");
        Information info = (Information) getIntent().getSerializableExtra(EXTRA_INFO);
        if (info != null) {
            shown.append("\nappkey：").append(info.getAppkey());
            if (info.getCustomInfo() != null) {
                for (Map.Entry<String, String> e : new TreeMap<>(info.getCustomInfo()).entrySet()) {
                    shown.append('\n').append(e.getKey()).append("：").append(e.getValue());
                }
            }
        }
        text.setText(shown);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Color.DKGRAY);
        text.setBackgroundColor(Color.WHITE);
        text.setTextSize(16);
        setContentView(text);
    }
}
