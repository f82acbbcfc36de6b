/*
 * Wraps an action that needs an Activity as a Runnable so it can be posted to a thread, and turns
 * any exception it throws into a failure callback.
 */
package com.pelvinex.checkout;

import android.app.Activity;

final class ActivityActionRunnable implements Runnable
{
    private ActivityTasks.ActivityAction action;
    private Activity activity;
    private JsBridge.ErrorCallback callback;

    ActivityActionRunnable(ActivityTasks.ActivityAction action, Activity activity, JsBridge.ErrorCallback callback)
    {
        this.action = action;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void run()
    {
        try
        {
            this.action.run(this.activity);
        }
        catch (Exception e)
        {
            // The message passed on may be null for exceptions created without one.
            callback.onFailure( e.getMessage() );
        }
    }
}
