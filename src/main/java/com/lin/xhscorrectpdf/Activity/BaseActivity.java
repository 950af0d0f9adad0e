/*
 * Empty FragmentActivity base that the app's pages extend to get support fragments.
 */
package com.lin.xhscorrectpdf.Activity;

import android.support.v4.app.FragmentActivity;

public class BaseActivity extends FragmentActivity {
}
