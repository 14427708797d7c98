/*
 * LinearLayout subclass for the message entry area; its one- and two-argument constructors chain
 * down to the three-argument one with null attributes and a zero default style, and that one only
 * forwards to LinearLayout.
 */
package com.calriza.callsup.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

//发短信的地方
public class EnterSMSView extends LinearLayout {
    private EditText etSmsContent;//短消息内容编辑框
    private TextView tvSendNum;
    private ImageView ivSmsSend; //发送短信按钮

    private MsmSendView ivRecord;
    private VoiceRecordView voiceRecordView;

    public EnterSMSView(Context context) {
        this(context, null);
    }

    public EnterSMSView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EnterSMSView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
