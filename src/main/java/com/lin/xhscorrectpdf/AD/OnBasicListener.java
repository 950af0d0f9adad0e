/*
 * Callback for an outcome: a success flag plus a result or error message.
 */
package com.lin.xhscorrectpdf.AD;

public interface OnBasicListener {
    void result(boolean isTrue, String msg);
}
