/*
 * Stand-in for the PDF view com.github.barteksc.pdfviewer (its native renderer cannot run on this JVM).
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
