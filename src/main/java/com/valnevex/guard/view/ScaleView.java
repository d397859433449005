package com.valnevex.guard.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The picture screen's image view; shows the picture it is given.
 */
public class ScaleView extends AppCompatImageView {
    /**
     * The two-argument constructor lets the view be inflated from layout XML.
     */
    public ScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
