package com.evvozo.a8rent.HelperClasses;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Splits each edit into the text before it, the replaced text, the inserted text and the text
 * after it. Between startUpdates and endUpdates the watcher reports nothing, so a subclass can
 * react to a change without hearing its own edits.
 */
public abstract class TextViewListener implements TextWatcher {
    private boolean updating = false;
    private String before;
    private String old;
    private String after;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        this.before = s.subSequence(0, start).toString();
        this.old = s.subSequence(start, start + count).toString();
        this.after = s.subSequence(start + count, s.length()).toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (updating) {
            return;
        }
        onTextChanged(this.before, old, s.subSequence(start, start + count).toString(), after);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    protected abstract void onTextChanged(String before, String old, String aNew, String after);

    protected void startUpdates() {
        updating = true;
    }

    protected void endUpdates() {
        updating = false;
    }
}
