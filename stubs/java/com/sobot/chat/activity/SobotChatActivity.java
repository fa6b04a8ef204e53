// Stand-in for the Sobot customer-service SDK (com.sobot.chat), which no registry serves:
// the chat screen, which here only says that customer service is not available.
package com.sobot.chat.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class SobotChatActivity extends Activity {
    public static final String EXTRA_TITLE = "sobot_title";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        setTitle(title == null ? "在线客服" : title);
        TextView text = new TextView(this);
        text.setText("在线客服在此版本中不可用\nCustomer service is not available here.");
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Color.DKGRAY);
        text.setBackgroundColor(Color.WHITE);
        text.setTextSize(16);
        setContentView(text);
    }
}
