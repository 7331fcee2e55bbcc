package com.rennonix.sdk.action;

import com.rennonix.sdk.panel.ScrollPanel;

/**
 * Passes each clicked user-center button id on as its action code; the game dispatches the codes
 * that have no button (message center, sign-out) here too.
 */
public class ActionDispatcher implements ScrollPanel.OnButtonClickListener {

    private final ActionListener listener;

    public ActionDispatcher(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onButtonClick(int viewId) {
        dispatch(viewId);
    }

    public void dispatch(int actionCode) {
        listener.onMenuItemSelected(actionCode);
    }

    public interface ActionListener {
        void onMenuItemSelected(int actionCode);
    }
}
