/*
 * Numbers each paragraph before passing the list to Paragraphs.
 */
package com.tc.sport.customview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

public class ParagraphsWithNo extends Paragraphs {

    public ParagraphsWithNo(Context context) {
        super(context);
    }

    public ParagraphsWithNo(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ParagraphsWithNo(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Builds labels such as "(1) \t\tfirst" and "(2) \t\tsecond"; the tabs are already added here,
     * so the parent is called with addSpace false.
     */
    public void setParagraphsContent(List<String> contents) {
        List<String> numbered = new ArrayList<>();
        int i = 1;
        for (String paragraph : contents) {
            numbered.add("(" + Integer.toString(i++) + ") " + "\t\t" + paragraph);
        }

        setParagraphsContent(numbered, false);
    }
}
