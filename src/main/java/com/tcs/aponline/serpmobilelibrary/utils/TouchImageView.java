/*
 * An ImageView subclass that adds no behaviour; its two constructors let it be built from code or
 * inflated from a layout with attributes.
 */
package com.tcs.aponline.serpmobilelibrary.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TouchImageView extends ImageView {
    public TouchImageView(Context context) {
        super(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
