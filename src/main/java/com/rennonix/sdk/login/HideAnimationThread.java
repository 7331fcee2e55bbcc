/*
 * Posted to the handler when a hide animation ends: hides the listener's view, resets the panel
 * held in the tag view's tag, then asks the manager to redraw that panel.
 */
package com.rennonix.sdk.login;

import android.view.View;

import com.rennonix.sdk.login.view.Panel;

class HideAnimationThread extends Thread {

    final HideAnimationListener listener;

    HideAnimationThread(HideAnimationListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.hideView.setVisibility(View.GONE);
        // The tag must be a non-null Panel, or the cast or reset fails.
        Panel panel = (Panel) listener.tagView.getTag();
        panel.reset();
        listener.manager.refreshPanel(panel);
    }
}
