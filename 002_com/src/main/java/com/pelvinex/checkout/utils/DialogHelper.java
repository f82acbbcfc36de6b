/*
 * Builds the checkout's alert dialogs from a numeric screen code. createDialog reads string
 * resources and, for most codes, submits an analytics event through CheckoutSession. It then sets
 * the title, the message and one or two buttons. Two-button dialogs go through setDialogButtons,
 * which keeps each label paired with its listener but swaps the positive and negative roles below
 * API 11. Null listeners are replaced by a shared no-op listener, each dialog built is made
 * non-cancelable, and nothing here calls show on it.
 */
package com.pelvinex.checkout.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.session.AnalyticsEvent;
import com.pelvinex.checkout.session.CheckoutSession;

public final class DialogHelper {

    /**
     * Returns null when the context has no Resources, before any event is submitted, so callers
     * must handle null. messageTitle matters only for codes 98766141 and 9876546, where a
     * non-empty value replaces the default message.
     */
    public static AlertDialog createDialog(Context context, int currentScreen,
                                           OnClickListener okListener, OnClickListener retryListener, String messageTitle) {
        // Starts empty, so a null or empty messageTitle fails the length() > 0 tests in the two
        // cases that read it.
        String dialogMessage = "";

        if (!TextUtils.isEmpty(messageTitle)) {
            dialogMessage = messageTitle;
        }
        AlertDialog dialog;
        Resources resources = context.getResources();
        if (resources == null) {
            return null;
        }

        // Fetched once and reused as the label of the single button in most cases and as the left
        // label in the exit dialogs.
        final String okStr = resources.getString(R.string.bt_okay);

        String cancelStr;
        // True below API 11 (HONEYCOMB). It picks the builder here and the button roles in
        // setDialogButtons.
        boolean currVersion = Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;

        // Only the builder differs between the branches: the constructor that takes a theme such
        // as THEME_HOLO_LIGHT exists from API 11.
        if (currVersion) {
            cancelStr = resources.getString(R.string.bt_cancel);
            dialog = new AlertDialog.Builder(context).create();
        } else {
            cancelStr = resources.getString(R.string.bt_cancel);
            dialog = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT).create();
        }

        // Null listeners become NO_OP_LISTENER, so every button has a listener, and a click still
        // dismisses the dialog.
        retryListener = retryListener != null ?  retryListener : NO_OP_LISTENER;
        okListener = okListener !=  null ? okListener : NO_OP_LISTENER;

        // Single-button cases put okStr on BUTTON_POSITIVE with okListener, and retryListener goes
        // unused there. Codes not listed fall to default and show the generic error.
        switch (currentScreen) {
            case 987658:

                // The event is submitted when the dialog is built, not when it is shown or
                // clicked. Codes 987658 and 987657 both log ACCOUNT_LOCKED.
                CheckoutSession.getInstance().submitRequest(AnalyticsEvent.ACCOUNT_LOCKED);

                dialog.setTitle(context.getString(R.string.alert_max_attempts_title));
                dialog.setMessage(context.getString(R.string.alert_max_attempts_title_text));
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, okStr, okListener);
                break;

            case 987657:

                CheckoutSession.getInstance().submitRequest(AnalyticsEvent.ACCOUNT_LOCKED);

                dialog.setTitle(context.getString(R.string.alert_locked_title));
                dialog.setMessage(context.getString(R.string.alert_locked_title_text));
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, okStr, okListener);
                break;

            case 987654:

                CheckoutSession.getInstance().submitRequest(AnalyticsEvent.NETWORK_ERROR);

                dialog.setTitle(null);
                dialog.setMessage(context.getString(R.string.error_network_problem));
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, okStr, okListener);
                break;

            case 987652:

                CheckoutSession.getInstance().submitRequest(AnalyticsEvent.SESSION_EXPIRED);

                dialog.setTitle(context.getString(R.string.error_session_expired_title));
                dialog.setMessage(context.getString(R.string.error_session_timed_out));
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, okStr, okListener);
                break;

            case 987656:
                dialog.setTitle(null);
                dialog.setMessage(context.getString(R.string.error_password_conflict));
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, okStr, okListener);
                break;

            case 987650:

                CheckoutSession.getInstance().submitRequest(AnalyticsEvent.EXIT_CONFIRM);

                dialog.setTitle(context.getString(R.string.dialog_exit_title));
                dialog.setMessage(context.getString(R.string.dialog_exit_title_text));
                // The left label okStr goes with okListener and the right label cancelStr with
                // retryListener, at any API level.
                dialog = setDialogButtons(dialog, currVersion, okStr, cancelStr, okListener, retryListener);
                break;

            case 987660:

                CheckoutSession.getInstance().submitRequest(AnalyticsEvent.EXIT_ADD_ADDRESS);

                dialog.setTitle(context.getString(R.string.alert_exit_add_address_title));
                dialog.setMessage(context.getString(R.string.alert_exit_add_address_title_text));
                dialog = setDialogButtons(dialog, currVersion, okStr, cancelStr, okListener, retryListener);
                break;

            case 987651:

                CheckoutSession.getInstance().submitRequest(AnalyticsEvent.EXIT_ENROLLMENT);

                dialog.setTitle(context.getString(R.string.alert_exit_enrollment_title));
                dialog.setMessage(context.getString(R.string.alert_exit_enrollment_title_text));
                dialog = setDialogButtons(dialog, currVersion, okStr, cancelStr, okListener, retryListener);
                break;

            case 9876545:
                dialog.setTitle(null);
                dialog.setMessage(context.getResources().
                        getString(R.string.threeDS_fail_page_message));
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, okStr, okListener);
                break;

            case 9876510:

                CheckoutSession.getInstance().submitRequest(AnalyticsEvent.PAYMENT_ERROR);

                dialog.setTitle(null);
                dialog.setMessage(context.getResources().
                        getString(R.string.error_payment_problem));
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, okStr, okListener);
                break;

            case 9876543:
                dialog.setTitle(null);
                dialog.setMessage(context.getResources().
                        getString(R.string.tv_error_add_address_gps_launch));
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, okStr, okListener);
                break;

            case 9876542:

                CheckoutSession.getInstance().submitRequest(AnalyticsEvent.CONTACTS_LAUNCH_ERROR);

                dialog.setTitle(null);
                dialog.setMessage(context.getResources().
                        getString(R.string.tv_error_add_address_contacts_launch));
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, okStr, okListener);
                break;

            case 98766142:

                CheckoutSession.getInstance().submitRequest(AnalyticsEvent.RETRY_DELETE);

                dialog.setTitle(null);
                dialog.setMessage(resources.getString(R.string.pi_retry_delete));
                // The left label here is bt_retry, so okListener runs for the Retry button and
                // retryListener for Cancel.
                dialog = setDialogButtons(dialog, currVersion,
                        resources.getString(R.string.bt_retry),
                        cancelStr, okListener, retryListener);
                break;

            case 9876544:
                dialog.setTitle(null);
                dialog.setMessage(context.getResources().
                        getString(R.string.pi_error_cannot_add_payment));
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, okStr, okListener);
                break;

            case 9876513:
                // no message is set for this dialog
                dialog.setTitle(null);
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, okStr, okListener);
                break;

            case 98766141:

                CheckoutSession.getInstance().submitRequest(AnalyticsEvent.DELETE_CARD);

                dialog.setTitle(null);
                // For example, messageTitle "Delete card ending 1234?" becomes the message, while
                // null or "" falls back to pi_confirm_delete_nocard.
                dialog.setMessage(dialogMessage.length() > 0? dialogMessage :
                        resources.getString(R.string.pi_confirm_delete_nocard));
                dialog = setDialogButtons(dialog, currVersion,
                        resources.getString(R.string.bt_delete),
                        cancelStr, okListener, retryListener);

                break;

            case 9876546:
                dialog.setTitle(context.getResources().
                        getString(R.string.alert_signin_failure_title));
                dialog.setMessage(dialogMessage.length() > 0 ? dialogMessage :
                        resources.getString(R.string.alert_signin_failure_description));
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, okStr, okListener);
                break;

            case 987662:

                CheckoutSession.getInstance().submitRequest(AnalyticsEvent.RETRY_ADDRESS);

                dialog.setTitle(null);
                dialog.setMessage(context.getString(R.string.alert_retry_title_text));
                dialog = setDialogButtons(dialog, currVersion,
                        context.getString(R.string.alert_retry_title),
                        cancelStr,
                        okListener, retryListener);
                break;

            case 987661:

                CheckoutSession.getInstance().submitRequest(AnalyticsEvent.DELETE_ADDRESS_CONFIRM);

                dialog.setTitle(null);
                dialog.setMessage(context.getString(R.string.alert_exit_confirm_delete_address_title_text));
                dialog = setDialogButtons(dialog, currVersion,
                        context.getString(R.string.alert_exit_confirm_delete_address_title),
                        cancelStr,
                        okListener, retryListener);
                break;

            case 987655:

                CheckoutSession.getInstance().submitRequest(AnalyticsEvent.SERVER_ERROR);

                dialog.setTitle(null);
                dialog.setMessage(context.getString(R.string.dialog_server_problem));
                // okListener is paired with the dialog_retry label and retryListener with
                // dialog_exit, so the listener names do not match the labels.
                dialog = setDialogButtons(dialog, currVersion,
                        context.getString(R.string.dialog_retry),
                        context.getString(R.string.dialog_exit), okListener, retryListener);
                break;

            case 9876541:
                dialog.setTitle(context.getString(R.string.dialog_discard_changes_title));
                dialog.setMessage(context.getString(R.string.dialog_discard_changes_title_text));
                // okListener answers the bt_yes button and retryListener the bt_no button.
                dialog = setDialogButtons(dialog, currVersion,
                        resources.getString(R.string.bt_yes),
                        resources.getString(R.string.bt_no), okListener, retryListener);
                break;
            default:

                // Any code not matched above logs UNKNOWN_ERROR and shows a single OK button.
                CheckoutSession.getInstance().submitRequest(AnalyticsEvent.UNKNOWN_ERROR);

                dialog.setTitle(null);
                dialog.setMessage(context.getResources().
                        getString(R.string.error_something_went_wrong));
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, okStr, okListener);
                break;
        }

        // The back key and outside touches do not close the dialog. Every case sets at least one
        // button, so a button is always there to dismiss it.
        dialog.setCancelable(false);

        // The caller receives whatever DialogHolder.setDialog returns for this dialog.
        return DialogHolder.setDialog(dialog);
    }

    /**
     * Changes and returns the same dialog object, so the reassignments in createDialog keep the
     * same instance.
     */
    private static AlertDialog setDialogButtons(AlertDialog dialog, boolean currVersion,
            String leftButton, String rightButton,
            OnClickListener okListener, OnClickListener retryListener) {

        // below API 11 the positive and negative roles of the two buttons are swapped
        if (currVersion) {
            // Below API 11 the right label is the positive button, so a listener that checks which
            // == BUTTON_POSITIVE sees the opposite button from the one it sees on API 11 and
            // above.
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, rightButton, retryListener);
            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, leftButton, okListener);
        } else {
            // From API 11 the left label is the positive button and the right label the negative
            // one.
            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, rightButton, retryListener);
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, leftButton, okListener);
        }
        return dialog;
    }

    /**
     * A shared, stateless listener that does nothing, used in place of any null listener passed to
     * createDialog.
     */
    private static OnClickListener NO_OP_LISTENER = new OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    };
}
