/*
 * After each edit, removes every character outside '!' to '~' from the text. It then moves the
 * field's cursor to the end when that cursor now lies past it.
 */
package com.renvozo.mobile.findphone.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps a password field to the characters that a password may hold: visible ASCII, no spaces.
 */
public class MeituPasswordTextWatcher implements TextWatcher {

    private EditText mPasswordEditText;

    public MeituPasswordTextWatcher() {
    }

    public MeituPasswordTextWatcher(EditText editText) {
        mPasswordEditText = editText;
    }

    public void setPasswordEditText(EditText editText) {
        mPasswordEditText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Walks backwards so a deletion does not shift the characters still to be checked; e.g. "a
        // b" loses the space at index 1 and becomes "ab".
        for (int i = s.length() - 1; i >= 0; i--) {
            char c = s.charAt(i);
            if (c <= ' ' || c > '~') {
                s.delete(i, i + 1);
            }
        }
        // Runs only when a field was given; without one the text is still filtered but the cursor
        // is left alone.
        if (mPasswordEditText != null && mPasswordEditText.getSelectionEnd() > s.length()) {
            mPasswordEditText.setSelection(s.length());
        }
    }
}
