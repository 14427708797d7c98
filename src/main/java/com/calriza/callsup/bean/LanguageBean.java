/*
 * Pairs a label with the Locale it stands for; the two-argument constructor fills both at once,
 * while the empty one leaves both null until the setters run.
 */
package com.calriza.callsup.bean;

import com.calriza.callsup.base.BaseBean;

import java.util.Locale;

public class LanguageBean extends BaseBean {
    private String displayName;
    private Locale locale;

    public LanguageBean() {
    }

    public LanguageBean(String displayName, Locale locale) {
        this.displayName = displayName;
        // locale is stored as given, with no check that it matches displayName.
        this.locale = locale;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }
}
