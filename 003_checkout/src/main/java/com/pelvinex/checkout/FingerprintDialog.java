/*
 * Shows a fingerprint sign-in dialog whose status line switches between a hint, an error and a
 * success message while an authenticator scans. The authenticator given by setListener is started
 * in onResume and cancelled in onPause, so scanning runs only while the dialog is in the
 * foreground. The cancel button dismisses the dialog and reports the cancel to that authenticator.
 * A temporary error posts the dialog itself as a delayed task whose run method restores the hint,
 * and success or a kept error removes that pending task.
 */
package com.pelvinex.checkout;

import android.annotation.TargetApi;
import android.app.DialogFragment;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

@TargetApi(Build.VERSION_CODES.M )
public final class FingerprintDialog extends DialogFragment
  implements View.OnClickListener, Runnable {
   
  private TextView statusView;
  private FingerprintAuthenticator listener;
  private ImageView icon;
  private TextView descriptionView;
  private String description;
  private FingerprintCallback callback;
  
  interface FingerprintCallback {
  }
  
  @Override
  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public final void onCreate(Bundle savedState) {
    super.onCreate(savedState);
    // Keeps this instance, with its listener and description, across configuration changes; both
    // are set only through setters and are not saved in a bundle.
    setRetainInstance(true);
    int style = DialogFragment.STYLE_NORMAL;
    setStyle(style, 16974393);
  }
  
  public final View onCreateView(LayoutInflater inflater,
    ViewGroup container, Bundle savedInstanceState) {
    View layout = inflater.inflate(R.layout.fingerprint_dialog_container, container);
    getDialog().setTitle(getString(R.string.vco_fingerprint_sign_in));
    Button cancelButton = layout.findViewById(R.id.cancel_button);
    icon = layout.findViewById(R.id.fingerprint_icon);
    descriptionView = layout.findViewById(R.id.fingerprint_description);
    // The description is applied only here, so setDescription must be called before the view is
    // created for it to appear.
    descriptionView.setText(description);
    statusView = layout.findViewById(R.id.fingerprint_status);
    cancelButton.setOnClickListener(this);
    return layout;
  }
  
  public final void setListener(FingerprintAuthenticator listener) {
    this.listener = listener;
  }

  public final void setDescription(String desc) {
    description = desc;
  }
  
  public final void setCallback(FingerprintCallback callback) {
    this.callback = callback;
  }
  
  /**
   * Uses the status and icon views, so onCreateView must have run first.
   */
  public final void showHint() {
    statusView.setTextColor(statusView.getResources().getColor(R.color.hint_color, null));
    statusView.setText(statusView.getResources().getString(R.string.vco_fingerprint_hint));
    icon.setImageResource(R.drawable.ic_fp_40px);
  }
  
  private void showError(CharSequence error) {
    icon.setImageResource(R.drawable.ic_fingerprint_error);
    statusView.setText(error);
    statusView.setTextColor(statusView.getResources().getColor(R.color.warning_color, null));
  }
  
  public final void showSuccess() {
    statusView.removeCallbacks(hintResetter);
    icon.setImageResource(R.drawable.ic_fingerprint_success);
    statusView.setTextColor(statusView.getResources().getColor(R.color.success_color, null));
    statusView.setText(statusView.getResources().getString(R.string.vco_fingerprint_success));
  }
  
  public final void showErrorTemporarily(CharSequence errorMessage) {
    showError(errorMessage);
    // After 1600 ms the dialog's own run method shows the hint again, unless showSuccess or
    // showErrorAndKeep removes the task first.
    statusView.postDelayed(hintResetter, 1600);
  }

  private Runnable hintResetter = this;
  
  public final void showErrorAndKeep(CharSequence errorMessage) {
    showError(errorMessage);
    statusView.removeCallbacks(hintResetter);
  }

  @Override
  public final void onResume() {
    super.onResume();
    // The listener must be set before the dialog resumes, since it is called here without a null
    // check.
    listener.startAuthentication();
  }

  @Override
  public final void onPause() {
    super.onPause();
    listener.cancelAuthentication();
  }
  
  public final void onClick(View v) {
    dismiss();
    listener.onCancel();
  }
  
  @Override
  public final void run() {
    showHint();
  }

}
