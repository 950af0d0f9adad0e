/*
 * Starts the app as the launcher would: the launch intent is resolved from the manifest through
 * the package manager and the activity it names is built with it, then the fragment in id_frame
 * must be ReadFragment_All, and ReadFragment_Recent after a tap on bt_recent.
 */
package com.lin.xhscorrectpdf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lin.xhscorrectpdf.Fragment.ReadFragment_All;
import com.lin.xhscorrectpdf.Fragment.ReadFragment_Recent;
import com.lin.xhscorrectpdf.Activity.PdfMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: the manifest's launcher intent opens PdfMainActivity on 全部; a tap on 最近 switches. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends TestBase {

    @Test
    public void launcherOpensAllTabThenRecent() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        PdfMainActivity main = (PdfMainActivity) Robolectric.buildActivity(launcher, launch).setup().get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.id_frame) instanceof ReadFragment_All);
        main.findViewById(R.id.bt_recent).performClick();
        // Idling lets the fragment switch commit before it is looked up.
        shadowOf(getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.id_frame) instanceof ReadFragment_Recent);
    }
}
