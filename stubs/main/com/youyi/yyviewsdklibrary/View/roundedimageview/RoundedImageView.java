/*
 * Stand-in for the maker's view library (com.youyi.yyviewsdklibrary), which no registry serves:
 * an ImageView for layouts (corners are not rounded).
 */
package com.youyi.yyviewsdklibrary.View.roundedimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundedImageView extends ImageView {
    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
