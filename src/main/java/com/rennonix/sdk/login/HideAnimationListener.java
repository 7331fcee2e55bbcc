/*
 * Listens for the end of a hide animation and posts a HideAnimationThread to the manager's
 * handler; that task hides one view and refreshes the panel stored in the other view's tag.
 */
package com.rennonix.sdk.login;

import android.view.View;
import android.view.animation.Animation;

class HideAnimationListener implements Animation.AnimationListener {


    final LoginManager manager;
    final View hideView;
    final View tagView;


    HideAnimationListener(LoginManager mgr, View hideView, View tagView) {
        super();
        manager = mgr;
        this.hideView = hideView;
        this.tagView = tagView;
    }


    @Override
    public void onAnimationEnd(Animation animation) {
        // With no handler nothing is posted, so the view is never hidden.
        if (manager.handler == null) {
            return;
        }
        manager.handler.post(new HideAnimationThread(this));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
