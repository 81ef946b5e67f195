/*
 * Stand-in for the SpinKit library's SpinKitView, which no registry here serves: a plain
 * ProgressBar that the layouts can inflate. The loaders only need to show and hide.
 */
package com.github.ybq.android.spinkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * This class ignores style and color attributes, unlike the library's SpinKitView, which draws the
 * chosen spinner animation.
 */
public class SpinKitView extends ProgressBar {
    public SpinKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
