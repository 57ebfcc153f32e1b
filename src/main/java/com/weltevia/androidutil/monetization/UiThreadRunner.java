/*
 * Runs each submitted Runnable on the UI thread of the activity given at construction, acting as
 * the platform Executor.
 */
package com.weltevia.androidutil.monetization;

import android.app.Activity;

import com.weltevia.app.platform.Executor;

public class UiThreadRunner implements Executor {
    private Activity activity;

    public UiThreadRunner(Activity a) {
        activity = a;
    }

    @Override
    public void execute(Runnable runnable) {
        activity.runOnUiThread(runnable);
    }
}
