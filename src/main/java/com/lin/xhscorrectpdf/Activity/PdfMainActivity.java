/*
 * Main page with two tab buttons that swap one frame between an all-files fragment and a
 * recent-files fragment. Both fragments are created once in onCreate and reused on every switch.
 * showTab recolors both tabs and replaces the frame's content.
 */
package com.lin.xhscorrectpdf.Activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.lin.xhscorrectpdf.Fragment.ReadFragment_All;
import com.lin.xhscorrectpdf.Fragment.ReadFragment_Recent;
import com.lin.xhscorrectpdf.R;

public class PdfMainActivity extends BaseActivity implements View.OnClickListener {

    private TextView mBtAll;
    private TextView mBtRecent;
    private ReadFragment_All mReadFragmentAll;
    private ReadFragment_Recent mReadFragmentRecent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atview_pdf_main);
        initView();
        mReadFragmentAll = new ReadFragment_All(this);
        mReadFragmentRecent = new ReadFragment_Recent(this);
        // The page opens on the All tab.
        showTab(mBtAll, mReadFragmentAll);
    }

    private void initView() {
        mBtAll = findViewById(R.id.bt_all);
        mBtRecent = findViewById(R.id.bt_recent);
        mBtAll.setOnClickListener(this);
        mBtRecent.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A click from any other view id falls through with no effect.
        switch (v.getId()) {
            case R.id.bt_all:
                showTab(mBtAll, mReadFragmentAll);
                break;
            case R.id.bt_recent:
                showTab(mBtRecent, mReadFragmentRecent);
                break;
        }
    }

    //切换标签
    private void showTab(TextView tab, Fragment fragment) {
        // The check compares by reference, so the chosen tab turns blue and the other turns gray,
        // leaving exactly one highlighted.
        mBtAll.setTextColor(tab == mBtAll ? Color.parseColor("#1976D2") : Color.GRAY);
        mBtRecent.setTextColor(tab == mBtRecent ? Color.parseColor("#1976D2") : Color.GRAY);
        // replace removes whatever fragment is in the frame before adding this one, so tapping the
        // current tab swaps it for itself.
        getSupportFragmentManager().beginTransaction().replace(R.id.id_frame, fragment).commit();
    }
}
