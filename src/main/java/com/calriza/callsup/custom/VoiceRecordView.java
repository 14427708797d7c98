/*
 * Plain View with only the two-argument constructor, so it can be inflated from layout XML; it
 * adds no drawing or input handling.
 */
package com.calriza.callsup.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Voice input area of EnterSMSView.
 */
public class VoiceRecordView extends View {

    public VoiceRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
