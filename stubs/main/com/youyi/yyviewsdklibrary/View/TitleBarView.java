/*
 * Stand-in for the maker's view library (com.youyi.yyviewsdklibrary), which no registry serves:
 * a title bar with a back part, a title and a menu part (its word from android:text in the layout).
 */
package com.youyi.yyviewsdklibrary.View;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TitleBarView extends LinearLayout {

    private final TextView mBack;
    private final TextView mTitle;
    private final TextView mMenu;

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.parseColor("#1976D2"));
        mBack = part("返回", 0);
        mTitle = part("", 1);
        mMenu = part(attrs == null ? "" : attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text"), 0);
    }

    private TextView part(String text, int weight) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setPadding(30, 0, 30, 0);
        addView(view, new LayoutParams(weight == 0 ? LayoutParams.WRAP_CONTENT : 0, LayoutParams.MATCH_PARENT, weight));
        return view;
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setOnItemClickListener(final onItemClickListener listener) {
        mBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                listener.onBackClick(v);
            }
        });
        mTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                listener.onTitleClick(v);
            }
        });
        mMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                listener.onMenuClick(v);
            }
        });
    }

    public interface onItemClickListener {
        void onBackClick(android.view.View v);

        void onMenuClick(android.view.View v);

        void onTitleClick(android.view.View v);
    }
}
