package com.calriza.easeandroid;

/**
 * A screen (activity or fragment) that names its layout and sets up its views once the layout is
 * in place.
 */
public interface DesktopInterface {

    int getLayout();

    void initialize();
}
