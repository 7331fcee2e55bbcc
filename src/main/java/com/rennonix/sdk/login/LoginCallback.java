package com.rennonix.sdk.login;

import android.os.Bundle;

/** The game's side of a login: told once per login, with uid, token and username. */
public interface LoginCallback {
    void onSuccess(Bundle data);
}
