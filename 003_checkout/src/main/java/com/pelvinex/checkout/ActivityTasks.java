/*
 * Holds ActivityAction, work run against an Activity that may throw a checked exception.
 */
package com.pelvinex.checkout;

import android.app.Activity;

final class ActivityTasks
{
    interface ActivityAction
    {
        void run(Activity activity) throws Exception;
    }

}
