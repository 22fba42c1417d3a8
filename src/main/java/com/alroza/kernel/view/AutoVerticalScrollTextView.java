/*
 * Shows one line of text at a time and, once next() has been called, animates each text change as
 * a vertical roll lasting 500 ms. The constructor builds the two translate animations and
 * registers the view as its own factory, so TextSwitcher calls makeView for the two TextViews it
 * alternates between. next() only attaches the animations, and TextSwitcher's setText then plays
 * them on the outgoing and incoming views.
 */
package com.alroza.kernel.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

/**
 * One-line notice ticker: next() makes the following setText roll the old line up and out while
 * the new line comes in from below.
 */
public class AutoVerticalScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {
    private final Animation inAnimation;
    private final Animation outAnimation;

    public AutoVerticalScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Offsets are fractions of the view's own height: the new line moves from 1 (one full
        // height below) to 0, and the old line moves from 0 to -1 (one height above), so both
        // lines travel upward together.
        inAnimation = roll(1f, 0f);
        outAnimation = roll(0f, -1f);
        setFactory(this);
    }

    private static Animation roll(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, fromY,
                Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(500);
        return animation;
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextSize(14);
        textView.setTextColor(0xFF222222);
        return textView;
    }

    /** Turns on the roll for the next setText. */
    public void next() {
        // The identity checks skip setting the same animation objects again when next() is called
        // repeatedly.
        if (getInAnimation() != inAnimation) {
            setInAnimation(inAnimation);
        }
        if (getOutAnimation() != outAnimation) {
            setOutAnimation(outAnimation);
        }
    }
}
