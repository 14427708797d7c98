/*
 * Adapts TextWatcher so subclasses implement only onMyTextChanged, which gets the edited text
 * after each change; the other two callbacks do nothing.
 */
package com.calriza.callsup.regulation;

import android.text.Editable;
import android.text.TextWatcher;

public abstract class MyTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        onMyTextChanged(s);
    }

    public abstract void onMyTextChanged(Editable editable);
}
