/*
 * Reads the limit-ad-tracking flag off the main thread and records it on the shared
 * AuthenticatedUserFlowData singleton. The Play services query runs in doInBackground.
 * onPostExecute hands its Boolean to setAdTrackingEnabled on the UI thread.
 */
package com.pelvinex.checkout.analytics;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.pelvinex.checkout.model.AuthenticatedUserFlowData;

import java.io.IOException;

final class AdTrackingTask extends AsyncTask<Void, Void, Boolean> {

    private Context context;

    AdTrackingTask(Context context) {
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return fetchTrackingEnabled();
    }

    private Boolean fetchTrackingEnabled() {
        try {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());
            // The stored value is the limit-ad-tracking flag as the Info reports it.
            return adInfo.isLimitAdTrackingEnabled();
        } catch (IOException e) {
            // Each of the three caught Play services failures yields false, the same value
            // reported when limiting is off.
            return false;
        } catch (GooglePlayServicesNotAvailableException e) {
            return false;
        } catch (GooglePlayServicesRepairableException e) {
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean adEnabled) {
        // Runs on the UI thread with the value from doInBackground.
        AuthenticatedUserFlowData.getInstance().setAdTrackingEnabled(adEnabled);
    }

}
