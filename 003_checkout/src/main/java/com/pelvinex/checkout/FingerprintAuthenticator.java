package com.pelvinex.checkout;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.Handler;

import androidx.annotation.RequiresApi;

import com.shared.cipher.CharPairCipher;

@RequiresApi(api = Build.VERSION_CODES.M)
final class FingerprintAuthenticator extends FingerprintManager.AuthenticationCallback {

    /**
     * Context hosting the dialog; expected to be an Activity
     */
    private Context context;

    /**
     * FingerprintManager
     */
    private FingerprintManager fingerprintManager;

    /**
     * CancellationSignal object, which is passed to the fingerprint manager, and can be used to cancel the operation.
     */
    private CancellationSignal cancellationSignal;

    /**
     * Dialog shown while authenticating
     */
    private FingerprintDialog dialog;

    /**
     * Callback interface used to refer back.
     */
    private AuthListener listener;

    /**
     * Callback handed to the dialog
     */
    private FingerprintDialog.FingerprintCallback config;

    /**
     * Class constructor
     */
    FingerprintAuthenticator(final Context ctx, final FingerprintManager mgr, AuthListener l, FingerprintDialog.FingerprintCallback config) {
        this.context = ctx;
        this.fingerprintManager = mgr;
        this.listener = l;
        this.config = config;
    }

    /**
     * Start the authentication.
     */
    @TargetApi(23)
    final void startAuthentication() {
        // Initialize a new CancellationSignal
        cancellationSignal = new CancellationSignal();

        // If permission is not available
        if (context.checkSelfPermission(decodeString("").intern()) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // Start the fingerprint authentication
        fingerprintManager.authenticate(null, cancellationSignal, 0, this, new Handler(context.getApplicationContext().getMainLooper()));
    }

    /**
     * Cancels authentication.
     */
    final void cancelAuthentication() {
        // Cancel if not null
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    /**
     * Shows the fingerprint dialog with text description.
     *
     * @param description - The text to place in the dialog when prompting your user for their fingerprint
     */
    public final void showDialog(String description) {
        // Instantiate a new `FingerprintDialog` when the dialog is null
        if (dialog == null) {
            dialog = new FingerprintDialog();
            dialog.setCallback(config);
            dialog.setDescription(description);
            dialog.setListener(this);
        }

        // Show the dialog
        dialog.show(((Activity) context).getFragmentManager(), decodeString("").intern());
    }

    // Overrides of FingerprintManager.AuthenticationCallback

    /**
     * Callback function, called on unrecoverable error
     */
    @Override
    public final void onAuthenticationError(int errMsgId, CharSequence errString) {
        dialog.showErrorAndKeep(errString);
        // On cancellation the dialog is updated as well
        if (errMsgId == FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
            dialog.showHint();
        }
    }

    /**
     * Callback function, called when help is available
     */
    @Override
    public final void onAuthenticationHelp(int helpMsg, CharSequence helpString) {
        dialog.showErrorTemporarily(helpString);
    }

    /**
     * Called when fingerprint authentication has failed
     */
    @Override
    public final void onAuthenticationFailed() {
        dialog.showErrorTemporarily(context.getResources().getString(R.string.vco_fingerprint_not_recognized));
    }

    /**
     * Called when fingerprint authentication has succeeded
     */
    @Override
    public final void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        // Display success state
        dialog.showSuccess();

        // Dismiss after 1.3 seconds
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        }, 1300);
        listener.onSuccess();
    }

    /**
     * Called when the user cancels the dialog
     */
    final void onCancel() {
        listener.onCancel();
    }

    /**
     * Interface - Callback
     */
    interface AuthListener {

        void onCancel();

        void onSuccess();
    }

    private static char keyA = '\ufc91';
    private static char keyB = '\ubdc6';
    private static char keyC = '\u38f7';
    private static char keyD = '\u0b46';

    // Decrypts the input two chars at a time; the first decrypted char holds the length of the result
    private static String decodeString(String input) {
        char[] inputArray = input.toCharArray();
        char[] outputArray = new char[inputArray.length];
        char[] pair = new char[2];
        for (int index = 0; index < inputArray.length; index += 2) {
            pair[0] = inputArray[index];
            pair[1] = inputArray[index + 1];
            CharPairCipher.decrypt(pair, keyA, keyB, keyC, keyD);
            outputArray[index] = pair[0];
            outputArray[index + 1] = pair[1];
        }
        return new String(outputArray, 1, outputArray[0]);
    }
}
