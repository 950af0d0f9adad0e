/*
 * Stand-in for the PDF view com.github.barteksc.pdfviewer (its native renderer cannot run on this JVM).
 */
package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;

public class DefaultScrollHandle {
    public DefaultScrollHandle(Context context) {
    }
}
