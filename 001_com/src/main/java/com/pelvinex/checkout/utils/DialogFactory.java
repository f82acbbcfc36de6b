/*
 * Builds a non-cancelable AlertDialog for an integer type code, taking title, message and button
 * labels from string resources. The dialog is passed through DialogHolder.setDialog, and that
 * result is returned. Each case either adds a single positive okay button or calls setupButtons
 * for a pair, whose slot layout depends on whether the device runs below Honeycomb. Most cases
 * also pick an AnalyticsEvent and call SessionCache.getInstance(). Some, such as the
 * password-conflict and discard-changes types, do neither. Callers supply the listeners and, for
 * two types, an optional message in additionalInfo.
 */
package com.pelvinex.checkout.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.analytics.FingerprintAuth;
import com.pelvinex.checkout.cache.AnalyticsEvent;
import com.pelvinex.checkout.cache.SessionCache;

/**
 * Utility class to create dialogs as needed based on type.
 */
public final class DialogFactory {

    /**
     * Shared no-op listener used in place of a null listener. A click still closes the dialog,
     * because AlertDialog buttons dismiss after their listener runs.
     */
    private static DialogInterface.OnClickListener emptyListener = new DialogInterface.OnClickListener() {
        public final void onClick(DialogInterface dialogInterface, int i) {
        }
    };

    /**
     * Returns null only when the activity has no Resources. Unknown type codes fall to the default
     * something-went-wrong message with one okay button. additionalInfo is read only by the
     * card-delete and sign-in-failure types, and each falls back to a resource string when it is
     * empty.
     */
    public static AlertDialog createDialog(Activity activity, int type,
                                           DialogInterface.OnClickListener posButtonListener,
                                           DialogInterface.OnClickListener negButtonListener,
                                           String additionalInfo) {
        // Null and empty are both turned into "", so later cases can call length() or isEmpty() on
        // it without a null check.
        if( TextUtils.isEmpty( additionalInfo ) ) {
            additionalInfo = "";
        }
        AlertDialog dialog = null;
        final Resources resources = activity.getResources();
        // Checked before any string lookup. Callers must be ready for a null dialog.
        if( resources == null ) {
            return null;
        }

        final String okayText = resources.getString(R.string.com_pelvinex_checkout_bt_okay);
        final String cancelText = resources.getString(R.string.com_pelvinex_checkout_bt_cancel);
        // True below API 11 (Honeycomb). It picks the builder without a theme argument and the
        // swapped button layout in setupButtons.
        final boolean lessThanGB = Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;
        if (lessThanGB) {
            // The Builder constructor that takes a theme exists only from API 11, so older devices
            // get the default theme.
            dialog = new AlertDialog.Builder(activity).create();
        } else {
            dialog = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT).create();
        }

        // Each listener is replaced on its own, so setButton never gets null and a caller may pass
        // only one listener.
        if( posButtonListener == null ) {
            posButtonListener = emptyListener;
        }
        if( negButtonListener == null ) {
            negButtonListener = emptyListener;
        }
        // Stays null for types that record no event, such as the password-conflict,
        // discard-changes and sign-in-failure types.
        AnalyticsEvent event = null;
        // Every case ends in break, so exactly one branch runs. Each branch sets title and message
        // first and buttons last.
        switch (type) {
            // Exit confirmation with the shared okay and cancel labels. The caller's positive
            // listener stays with okay.
            case 987650:
                SessionCache.getInstance();
                event = AnalyticsEvent.EXIT_DIALOG;
                dialog.setTitle(activity.getString(R.string.com_pelvinex_checkout_dialog_exit_title));
                dialog.setMessage(activity.getString(R.string.com_pelvinex_checkout_dialog_exit_title_text));
                dialog = setupButtons(dialog, lessThanGB, okayText, cancelText,
                        posButtonListener, negButtonListener);
                break;
            // Same two-button layout as the plain exit dialog, with enrollment-specific title and
            // message.
            case 987651:
                SessionCache.getInstance();
                event = AnalyticsEvent.EXIT_ENROLLMENT_DIALOG;
                dialog.setTitle(activity.getString(R.string.com_pelvinex_checkout_alert_exit_enrollment_title));
                dialog.setMessage(activity.getString(R.string.com_pelvinex_checkout_alert_exit_enrollment_title_text));
                dialog = setupButtons(dialog, lessThanGB, okayText, cancelText,
                        posButtonListener, negButtonListener);
                break;
            // Only an okay button is added here, so the negative listener goes unused, as in every
            // single-button type.
            case 987652:
                SessionCache.getInstance();
                event = AnalyticsEvent.SESSION_EXPIRED_DIALOG;
                dialog.setTitle(activity.getString(R.string.com_pelvinex_checkout_error_session_expired_title));
                dialog.setMessage(activity.getString(R.string.com_pelvinex_checkout_error_session_timed_out));
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, okayText, posButtonListener);
                break;
            // The title is cleared, so only the network message shows above one okay button.
            case 987654:
                SessionCache.getInstance();
                event = AnalyticsEvent.NETWORK_ERROR_DIALOG;
                dialog.setTitle(null);
                dialog.setMessage(activity.getString(R.string.com_pelvinex_checkout_error_network_problem));
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, okayText, posButtonListener);
                break;
            // Relabels the pair as retry and exit instead of okay and cancel. The positive
            // listener is tied to retry and the negative to exit.
            case 987655:
                SessionCache.getInstance();
                event = AnalyticsEvent.SERVER_PROBLEM_DIALOG;
                dialog.setTitle(null);
                dialog.setMessage(activity.getString(R.string.com_pelvinex_checkout_dialog_server_problem));
                dialog = setupButtons(dialog, lessThanGB,
                        activity.getString(R.string.com_pelvinex_checkout_dialog_retry),
                        activity.getString(R.string.com_pelvinex_checkout_dialog_exit),
                        posButtonListener, negButtonListener);
                break;
            // No analytics event and no SessionCache call for this type.
            case 987656:
                dialog.setTitle(null);
                dialog.setMessage(activity.getString(R.string.com_pelvinex_checkout_error_password_conflict));
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, okayText, posButtonListener);
                break;
            // This type and the max-attempts type below record the same ACCOUNT_LOCKED_DIALOG
            // event but show different title and message pairs.
            case 987657:
                SessionCache.getInstance();
                event = AnalyticsEvent.ACCOUNT_LOCKED_DIALOG;
                dialog.setTitle(activity.getString(R.string.com_pelvinex_checkout_alert_locked_title));
                dialog.setMessage(activity.getString(R.string.com_pelvinex_checkout_alert_locked_title_text));
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, okayText, posButtonListener);
                break;
            case 987658:
                SessionCache.getInstance();
                event = AnalyticsEvent.ACCOUNT_LOCKED_DIALOG;
                dialog.setTitle(activity.getString(R.string.com_pelvinex_checkout_alert_max_attempts_title));
                dialog.setMessage(activity.getString(R.string.com_pelvinex_checkout_alert_max_attempts_title_text));
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, okayText, posButtonListener);
                break;

            // Same okay/cancel pair as the exit dialogs, with add-address title and message.
            case 987660:
                SessionCache.getInstance();
                event = AnalyticsEvent.EXIT_ADD_ADDRESS_DIALOG;
                dialog.setTitle(activity.getString(R.string.com_pelvinex_checkout_alert_exit_add_address_title));
                dialog.setMessage(activity.getString(R.string.com_pelvinex_checkout_alert_exit_add_address_title_text));
                dialog = setupButtons(dialog, lessThanGB, okayText, cancelText,
                        posButtonListener, negButtonListener);
                break;

            // The positive button carries the confirm-delete-address label and listener. Cancel
            // gets the negative listener.
            case 987661:

                SessionCache.getInstance();
                event = AnalyticsEvent.CONFIRM_DELETE_ADDRESS_DIALOG;
                dialog.setTitle(null);
                dialog.setMessage(activity.getString(R.string.com_pelvinex_checkout_alert_exit_confirm_delete_address_title_text));
                dialog = setupButtons(dialog, lessThanGB, activity.getString(R.string.com_pelvinex_checkout_alert_exit_confirm_delete_address_title),cancelText, posButtonListener, negButtonListener);
                break;
            // The positive button uses the retry label from the alert strings. Cancel stays
            // negative.
            case 987662:
                SessionCache.getInstance();
                event = AnalyticsEvent.RETRY_DIALOG;
                dialog.setTitle(null);
                dialog.setMessage(activity.getString(R.string.com_pelvinex_checkout_alert_retry_title_text));
                dialog = setupButtons(dialog, lessThanGB, activity.getString(R.string.com_pelvinex_checkout_alert_retry_title),cancelText, posButtonListener, negButtonListener);
                break;
            case 9876510:
                SessionCache.getInstance();
                event = AnalyticsEvent.PAYMENT_PROBLEM_DIALOG;
                dialog.setTitle(null);
                dialog.setMessage(activity.getString(R.string.com_pelvinex_checkout_error_payment_problem));
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, okayText, posButtonListener);
                break;
            // Single okay button and no analytics event, unlike the contacts-launch error below,
            // which records one.
            case 9876543:
                dialog.setTitle(null);
                dialog.setMessage(activity.getResources().getString(R.string.com_pelvinex_checkout_tv_error_add_address_gps_launch));
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, okayText, posButtonListener);
                break;
            case 9876542:
                SessionCache.getInstance();
                event = AnalyticsEvent.CONTACTS_ERROR_DIALOG;
                dialog.setTitle(null);
                dialog.setMessage(activity.getResources().getString(R.string.com_pelvinex_checkout_tv_error_add_address_contacts_launch));
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, okayText, posButtonListener);
                break;
            // Placed mid-switch, but Java takes default only when no case label matches, so the
            // cases after it are still reached by their own codes.
            default:
                SessionCache.getInstance();
                event = AnalyticsEvent.SOMETHING_WENT_WRONG_DIALOG;
                dialog.setTitle(null);
                dialog.setMessage(activity.getResources().getString(R.string.com_pelvinex_checkout_error_something_went_wrong));
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, okayText, posButtonListener);
                break;
            case 98766141:
                SessionCache.getInstance();
                event = AnalyticsEvent.CONFIRM_DELETE_CARD_DIALOG;
                dialog.setTitle(null);
                // additionalInfo was normalized earlier, so a null or empty value shows the
                // no-card resource text. Any other value is shown verbatim.
                dialog.setMessage( TextUtils.isEmpty( additionalInfo ) ? resources.getString(R.string.com_pelvinex_checkout_pi_confirm_delete_nocard) : additionalInfo );
                dialog = setupButtons(dialog, lessThanGB, resources.getString( R.string.com_pelvinex_checkout_bt_delete ), cancelText, posButtonListener, negButtonListener);
                break;
            case 98766142:
                SessionCache.getInstance();
                event = AnalyticsEvent.RETRY_DELETE_CARD_DIALOG;
                dialog.setTitle(null);
                dialog.setMessage( resources.getString( R.string.com_pelvinex_checkout_pi_retry_delete) );
                dialog = setupButtons(dialog, lessThanGB, resources.getString(R.string.com_pelvinex_checkout_bt_retry),cancelText, posButtonListener, negButtonListener);
                break;
            // This type and the threeDS failure type below show one okay button with no title and
            // record no event.
            case 9876544:
                dialog.setTitle(null);
                dialog.setMessage(activity.getResources().getString(R.string.com_pelvinex_checkout_pi_error_cannot_add_payment));
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, okayText, posButtonListener);
                break;
            case 9876545:
                dialog.setTitle(null);
                dialog.setMessage(activity.getResources().getString(R.string.com_pelvinex_checkout_threeDS_fail_page_message));
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, okayText, posButtonListener);
                break;
            // Discard-changes uses yes/no labels. The positive listener fires on yes.
            case 9876541:
                dialog.setTitle(activity.getString(R.string.com_pelvinex_checkout_dialog_discard_changes_title));
                dialog.setMessage(activity.getString(R.string.com_pelvinex_checkout_dialog_discard_changes_title_text));
                dialog = setupButtons(dialog, lessThanGB,
                        resources.getString(R.string.com_pelvinex_checkout_bt_yes),
                        resources.getString(R.string.com_pelvinex_checkout_bt_no),
                        posButtonListener, negButtonListener);
                break;
            case 9876546:
                dialog.setTitle(resources.getString(R.string.com_pelvinex_checkout_alert_signin_failure_title));
                // Same fallback rule as card deletion, tested with length(): "" selects the
                // resource description.
                dialog.setMessage(additionalInfo.length() > 0 ? additionalInfo : resources.getString(R.string.com_pelvinex_checkout_alert_signin_failure_description));
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, okayText, posButtonListener);
                break;
            case 9876547:
                // Authenticator type 1 and type 2 choose different title/message pairs. Any other
                // type leaves both unset, but the continue/cancel buttons are still added.
                if (FingerprintAuth.getInstance().getAuthenticatorType() == 1) {
                    dialog.setTitle(activity.getString(R.string.com_pelvinex_checkout_samsung_touchid_enable_alert_title));
                    dialog.setMessage(activity.getString(R.string.com_pelvinex_checkout_samsung_touchid_enable_alert_msg));
                } else if (FingerprintAuth.getInstance().getAuthenticatorType() == 2) {
                    dialog.setTitle(activity.getString(R.string.com_pelvinex_checkout_android_touchid_enable_alert_title));
                    dialog.setMessage(activity.getString(R.string.com_pelvinex_checkout_android_touchid_enable_alert_msg));
                }
                dialog = setupButtons(dialog, lessThanGB, activity.getResources().getString(R.string.com_pelvinex_checkout_bt_continue), cancelText,
                        posButtonListener, negButtonListener);
                break;
            // No message is set for this type, only a cleared title and an okay button.
            case 9876513:
                dialog.setTitle(null);
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, okayText, posButtonListener);
                break;
         }
        // Applied to every type: the back key cannot dismiss the dialog, so one of its buttons
        // must be used.
        dialog.setCancelable(false);
        return DialogHolder.setDialog(dialog);
    }

    /**
     * Button placement depends on OS version.
     * Below Honeycomb the negative text and listener go on the positive button
     * and the positive text and listener on the negative button.
     */
    private static AlertDialog setupButtons(AlertDialog dialog, boolean lessThanGB, String posButtonText,
                                            String negButtonText, DialogInterface.OnClickListener posButtonListener, DialogInterface.OnClickListener negButtonListener) {
        // Example: with true, "Retry"/"Exit" and listeners p/n, the positive slot shows "Exit"
        // with n and the negative slot "Retry" with p. With false, "Retry" and p sit on the
        // positive slot. In both layouts each text keeps its own listener.
        if (lessThanGB) {
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, negButtonText, negButtonListener);
            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, posButtonText, posButtonListener);
        } else {
            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, negButtonText, negButtonListener);
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, posButtonText, posButtonListener);
        }
        return dialog;
    }
}
