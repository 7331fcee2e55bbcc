/*
 * Keeps process-wide static state for views built in code: the resources and density used by dp
 * and loadDrawable, and the single loading dialog. Until init runs, the system resources and
 * density are used. init switches to those of the given context, and Panel calls it before its
 * first dp. show dismisses any earlier dialog first, so at most one is tracked, and hide clears
 * the reference.
 */
package com.rennonix.sdk.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import java.io.InputStream;

/**
 * Sizes, drawables and the loading dialog for views built in code. Images are read by file name
 * from the class path.
 */
public class LoadingDialogHelper {

    private static float density = Resources.getSystem().getDisplayMetrics().density;
    private static Resources resources = Resources.getSystem();
    private static ProgressDialog loadingDialog;

    public static void init(Context context) {
        resources = context.getResources();
        density = resources.getDisplayMetrics().density;
    }

    public static int dp(int value) {
        return dpToPx(value);
    }

    /**
     * Rounds to the nearest pixel. At density 2.75, dp(18) is 49.5, which Math.round turns into
     * 50.
     */
    public static int dpToPx(float value) {
        return Math.round(value * density);
    }

    /** Null when no image of that name is on the class path. */
    public static Drawable loadDrawable(String name) {
        if (name == null || name.length() == 0) {
            return null;
        }
        // The name is a class-path resource path. The stream is closed after decoding, and a
        // decoding error also yields null.
        try (InputStream in = LoadingDialogHelper.class.getClassLoader().getResourceAsStream(name)) {
            return in == null ? null : new BitmapDrawable(resources, BitmapFactory.decodeStream(in));
        } catch (Exception e) {
            return null;
        }
    }

    public static Drawable loadDrawable(String normal, String pressed) {
        return stateDrawable(loadDrawable(normal), loadDrawable(pressed));
    }

    public static Drawable stateDrawable(Drawable normal, Drawable pressed) {
        StateListDrawable drawable = new StateListDrawable();
        // A StateListDrawable takes the first matching state set, and the empty set matches every
        // state, so pressed must be added before it.
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        drawable.addState(new int[]{}, normal);
        return drawable;
    }

    public static ColorStateList colorStateList(int normal, int pressed) {
        // The same first-match order holds: pressed is listed before the empty default set, and
        // the colour array follows the same order.
        return new ColorStateList(new int[][]{{android.R.attr.state_pressed}, {}}, new int[]{pressed, normal});
    }

    public static ColorStateList colorStateList(int normal, int pressed, int disabled) {
        // A minus sign on an attribute means that state is absent, so the first set matches
        // disabled views. Because it is checked first, a disabled view that is pressed still shows
        // the disabled colour.
        return new ColorStateList(new int[][]{{-android.R.attr.state_enabled}, {android.R.attr.state_pressed}, {}},
                new int[]{disabled, pressed, normal});
    }

    /** Shows the modal loading dialog until hide() is called. */
    public static void show(Context context) {
        hide();
        loadingDialog = ProgressDialog.show(context, null, "加载中...");
    }

    public static void hide() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
