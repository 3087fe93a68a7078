// Stand-in for com.allen.library's SuperTextView (not served): a row with a left icon, a left text
// (from android:text in the layout or setLeftString), a right text and a right icon. Called members only.
package com.allen.library;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SuperTextView extends LinearLayout {
    private final ImageView leftIcon;
    private final TextView leftText;
    private final TextView rightText;
    private final ImageView rightIcon;

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(pad, 0, pad, 0);
        leftIcon = new ImageView(context);
        leftText = new TextView(context);
        rightText = new TextView(context);
        rightIcon = new ImageView(context);
        leftText.setPadding(pad, 0, pad, 0);
        leftText.setTextColor(0xFF222222);
        leftText.setTextSize(16);
        rightText.setTextColor(0xFF777777);
        addView(leftIcon, new LayoutParams(pad * 2, pad * 2));
        addView(leftText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(rightText);
        addView(rightIcon, new LayoutParams(pad * 2, pad * 2));
        leftText.setText(attrs == null ? null : attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text"));
    }

    /** The row is clicked as a whole: its checkbox and switch never take the click. */
    public SuperTextView setCbClickable(boolean clickable) {
        return this;
    }

    /**
     * Returns without effect here, as setCbClickable does; in the library this sets whether the
     * switch itself takes clicks.
     */
    public SuperTextView setSwitchClickable(boolean clickable) {
        return this;
    }

    public SuperTextView setLeftIcon(int resId) {
        leftIcon.setImageResource(resId);
        return this;
    }

    public SuperTextView setLeftString(CharSequence text) {
        leftText.setText(text);
        return this;
    }

    public SuperTextView setLeftTextIsBold(boolean bold) {
        leftText.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        return this;
    }

    public SuperTextView setRightIcon(int resId) {
        rightIcon.setImageResource(resId);
        return this;
    }

    public String getLeftString() {
        return leftText.getText().toString();
    }

    public String getRightString() {
        return rightText.getText().toString();
    }

    public void setRightString(String text) {
        rightText.setText(text);
    }
}
