/*
 * Adds no behaviour to AppCompatTextView; it only provides the two constructors that code and
 * layout inflation use.
 */
package com.valmevik.library_common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView used for the app's note bubbles; built in code or from a layout.
 */
public class CustomTextView extends AppCompatTextView {

    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        // Layout inflation calls this form, passing the XML attributes.
        super(context, attrs);
    }
}
