package com.calriza.easeandroid.custom;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calriza.callsup.R;

/**
 * Title bar: a back button that acts as the system back key, the title, and a tool button
 * (id tv_title_tool) that each screen dresses and listens to itself.
 */
public class XTitleBar extends LinearLayout {

    private final TextView tvTitle;
    private final TextView tvTools;

    public XTitleBar(Context context) {
        this(context, null);
    }

    public XTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_title_bar, this);
        tvTitle = findViewById(R.id.tv_title);
        tvTools = findViewById(R.id.tv_title_tool);
        findViewById(R.id.tv_title_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).onBackPressed();
                }
            }
        });
    }

    public void setTitle(int resId) {
        tvTitle.setText(resId);
    }

    public TextView getTvTools() {
        return tvTools;
    }
}
