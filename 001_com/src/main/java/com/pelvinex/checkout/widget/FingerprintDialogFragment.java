package com.pelvinex.checkout.widget;

import android.annotation.TargetApi;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.event.fingerprint.FingerPrintScanFailureEvent;
import com.pelvinex.checkout.fingerprint.FingerprintCallback;
import com.pelvinex.checkout.model.AuthenticatedUserFlowData;

/**
 * Asks the shopper for a fingerprint. While the dialog is shown it listens on the platform
 * {@link FingerprintManager}; the outcome goes to the callback it was made with, the same way the
 * Samsung scan reports it. A print that is not recognized leaves the dialog open for another try.
 * FingerprintManager exists only from API 23.
 */
@TargetApi(Build.VERSION_CODES.M)
public class FingerprintDialogFragment extends DialogFragment {

    private FingerprintManager fingerprintManager;

    private FingerprintCallback callback;

    /**
     * Set while a scan runs; cancelling it stops the scan.
     */
    private CancellationSignal cancellationSignal;

    /**
     * True while this dialog itself cancels the scan, so the resulting cancel error is not
     * reported as the shopper's.
     */
    private boolean selfCancelled;

    private TextView statusView;

    public static FingerprintDialogFragment newInstance(final FingerprintManager fingerprintManager, final FingerprintCallback callback) {
        FingerprintDialogFragment dialogFragment = new FingerprintDialogFragment();
        dialogFragment.fingerprintManager = fingerprintManager;
        dialogFragment.callback = callback;
        return dialogFragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        getDialog().setTitle(R.string.com_pelvinex_checkout_fingerprint_title);
        View view = inflater.inflate(R.layout.com_pelvinex_checkout_dialog_fingerprint, container, false);
        statusView = (TextView) view.findViewById(R.id.com_pelvinex_checkout_tv_fingerprint_status);
        Button cancelButton = (Button) view.findViewById(R.id.com_pelvinex_checkout_bt_fingerprint_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopListening();
                finish(false, FingerPrintScanFailureEvent.STATUS_USER_CANCELLED);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (fingerprintManager == null || callback == null) {
            // Recreated by the system without its manager and callback, so no scan can be reported.
            dismissAllowingStateLoss();
            return;
        }
        startListening();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopListening();
    }

    private void startListening() {
        selfCancelled = false;
        cancellationSignal = new CancellationSignal();
        fingerprintManager.authenticate(null, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                finish(true, 0);
            }

            @Override
            public void onAuthenticationFailed() {
                statusView.setText(R.string.com_pelvinex_checkout_fingerprint_not_recognized);
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                if (selfCancelled) {
                    return;
                }
                // Like the Samsung scan, a timeout or a cancel counts as the shopper's cancel and
                // any other error as a failed scan.
                if (errorCode == FingerprintManager.FINGERPRINT_ERROR_TIMEOUT
                        || errorCode == FingerprintManager.FINGERPRINT_ERROR_CANCELED
                        || errorCode == FingerprintManager.FINGERPRINT_ERROR_USER_CANCELED) {
                    finish(false, FingerPrintScanFailureEvent.STATUS_USER_CANCELLED);
                } else {
                    finish(false, FingerPrintScanFailureEvent.STATUS_AUTHENTICATION_FAILED);
                }
            }
        }, null);
    }

    private void stopListening() {
        if (cancellationSignal != null) {
            selfCancelled = true;
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    /**
     * Records the outcome on the flow data before the callback runs, as the Samsung scan does,
     * then closes the dialog.
     */
    private void finish(final boolean success, final int failureType) {
        AuthenticatedUserFlowData.getInstance().setFingerprintAuthSuccess(success);
        if (success) {
            callback.onSuccess();
        } else {
            callback.onFailure(new FingerPrintScanFailureEvent(failureType));
        }
        dismissAllowingStateLoss();
    }
}
