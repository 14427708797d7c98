package com.calriza.callsup.helper;

/**
 * Abstract callback whose single method receives the response body as an unparsed string.
 */
public abstract class UnprocessBack {
    public abstract void onBack(String body);
}
