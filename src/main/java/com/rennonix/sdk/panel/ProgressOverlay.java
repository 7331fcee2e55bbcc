/*
 * Builds a full-size translucent layer for a FrameLayout parent, with a spinner above a white
 * message. It starts hidden. show sets the text and reveals it, and hide takes it away again. The
 * caller adds getView to its page.
 */
package com.rennonix.sdk.panel;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A spinner with a message over a page; it takes the touches while it shows. */
public class ProgressOverlay {

    private final LinearLayout view;
    private final TextView messageView;

    public ProgressOverlay(Context context) {
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(0x66000000);
        // Clickable, so taps on the dimmed area are consumed here and never reach the page beneath
        // while the overlay shows.
        view.setClickable(true);
        view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        view.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        view.addView(messageView);
        // Hidden until show, so adding the overlay to a page changes nothing visible.
        view.setVisibility(View.GONE);
    }

    public View getView() {
        return view;
    }

    public void show(String message) {
        messageView.setText(message);
        view.setVisibility(View.VISIBLE);
    }

    public void hide() {
        view.setVisibility(View.GONE);
    }
}
