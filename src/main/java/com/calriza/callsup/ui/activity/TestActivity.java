/*
 * Shows the activity_test layout and nothing else, extending AppCompatActivity directly instead of
 * the app's base activities.
 */
package com.calriza.callsup.ui.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.calriza.callsup.R;

/**
 * 测试类
 */
public class TestActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

    }
}
