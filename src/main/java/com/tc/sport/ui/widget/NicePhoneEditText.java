/*
 * After every edit, strips all spaces, inserts one before the fourth and the eighth character, and
 * writes the result back only when it differs. The formatting flag stops the watcher from handling
 * its own replace, which would otherwise enter afterTextChanged again. getTextContent undoes the
 * grouping by removing the spaces again.
 */
package com.tc.sport.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Phone input that shows the number grouped as "138 1234 5678"; getTextContent gives the bare
 * digits.
 */
public class NicePhoneEditText extends EditText {

    /**
     * True only while afterTextChanged is replacing the text.
     */
    private boolean formatting;

    public NicePhoneEditText(Context context) {
        this(context, null);
    }

    public NicePhoneEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public NicePhoneEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (formatting) {
                    return;
                }
                // Only spaces are removed, so any other characters are grouped along with the
                // digits.
                String digits = s.toString().replace(" ", "");
                StringBuilder grouped = new StringBuilder();
                for (int i = 0; i < digits.length(); i++) {
                    // 13812345678 becomes 138 1234 5678, and a partial 13812 becomes 138 12.
                    if (i == 3 || i == 7) {
                        grouped.append(' ');
                    }
                    grouped.append(digits.charAt(i));
                }
                // Text that is already grouped is left alone, so typing that keeps the grouping
                // correct causes no replace.
                if (!grouped.toString().equals(s.toString())) {
                    formatting = true;
                    s.replace(0, s.length(), grouped);
                    formatting = false;
                }
            }
        });
    }

    /** The number without the grouping spaces. */
    public String getTextContent() {
        return getText().toString().replace(" ", "");
    }
}
