package com.calriza.callsup.custom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The letter index of the contacts page.
 */
public class ContactSideBar extends SideBar {

    public ContactSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
