/*
 * Looks up the device's advertising id off the main thread and stores it in the shared
 * AuthenticatedUserFlowData singleton. doInBackground runs the Play services query on a worker
 * thread. onPostExecute then receives its result on the UI thread, which is null when the query
 * throws or returns no info.
 */
package com.pelvinex.checkout.analytics;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.pelvinex.checkout.model.AuthenticatedUserFlowData;

import java.io.IOException;

final class AdIdTask extends AsyncTask<Void, Void, String> {

    /**
     * Only its application context is used, in the background lookup.
     */
    private Context context;

    AdIdTask(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(Void... params) {
        return fetchAdId();
    }

    private String fetchAdId() {
        // on any failure the id stays null
        String adId = null;
        try {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());
            // A null Info leaves adId null, the same as a caught exception.
            if (adInfo != null) {
                adId = adInfo.getId();
            }
        } catch (IOException e) {
        } catch (GooglePlayServicesNotAvailableException e) {
        } catch (GooglePlayServicesRepairableException e) {
        }
        return adId;
    }

    @Override
    protected void onPostExecute(String adId) {
        // Runs on the UI thread after doInBackground; a null id is passed to the setter as is.
        AuthenticatedUserFlowData.getInstance().setAdId(adId);
    }

}
