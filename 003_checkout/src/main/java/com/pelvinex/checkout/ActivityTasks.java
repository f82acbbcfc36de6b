package com.pelvinex.checkout;

import android.app.Activity;

final class ActivityTasks
{
    interface ActivityAction
    {
        void runOn(Activity activity) throws Exception;
    }

}
