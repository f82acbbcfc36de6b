/*
 * Shows a clear icon at the right edge of an EditText only while the field is flagged as
 * pre-populated. Tapping the icon empties the text, drops the flag, refocuses the field and
 * notifies an OnClearListener. Every constructor ends in init, which fixes the icon and registers
 * the view as its own touch and focus listener. The overridden setters only store outside
 * listeners, which onTouch and onFocusChange then call. updateClearIcon runs whenever the flag
 * changes, keeping the icon's visibility in step with it.
 */
package com.pelvinex.checkout.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.widget.EditText;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.utils.CheckoutUtils;

public class ClearableEditText extends EditText implements OnFocusChangeListener, OnTouchListener {
	private Context context;
	/**
	 * Decides both whether the icon shows and whether a tap on its area clears the field.
	 */
	private boolean prePopulated = false;

	public interface OnClearListener {
		void onClear();
	}

	private Drawable clearIcon;
	private OnTouchListener touchListener;
	private OnFocusChangeListener focusListener;
	private OnClearListener listener;

	public void setListener(OnClearListener listener) {
		this.listener = listener;
	}

	/**
	 * The cursor goes after the last character, e.g. a 16-character number leaves the selection at
	 * 16.
	 */
	public void setPrePopulatedText(boolean prePopulated, String number) {
		this.setText(number);
		this.setPrePopulatedFlag(prePopulated);
		setSelection(getText().toString().length());
	}

	public final boolean isPrePopulated() {
		return prePopulated;
	}

	public void setPrePopulatedFlag(boolean autoMask) {
		this.prePopulated = autoMask;
		updateClearIcon();
	}

	public ClearableEditText(Context context, String label) {
		super(context);
		this.context = context;
		setTextSize(14);
		this.setHint(CheckoutUtils.makeItalic(label));
		this.setTextColor(Color.BLACK);
		this.setHintTextColor(this.context.getResources().getColor(R.color.com_pelvinex_checkout_et_hint_color));
		this.setBackgroundResource(R.drawable.com_pelvinex_checkout_edittext_drawable);
		setLongClickable(false);

		init();
	}

	public ClearableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public ClearableEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	/**
	 * Stored rather than passed to super, because init gives the view's own listener slot to this
	 * object.
	 */
	@Override
	public void setOnTouchListener(OnTouchListener l) {
		touchListener = l;
	}

	@Override
	public void setOnFocusChangeListener(OnFocusChangeListener f) {
		focusListener = f;
	}

	/**
	 * Index 2 of getCompoundDrawables is the right drawable, which is non-null only while
	 * updateClearIcon shows the icon.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (getCompoundDrawables()[2] != null) {
			// A tap hits the icon when x lies within its intrinsic width left of the right
			// padding, e.g. width 400, padding 20, icon 48 means x > 332.
			boolean tappedX = event.getX() > (getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth());
			if (tappedX && prePopulated) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					prePopulated = false;

					this.setText("");
					updateClearIcon();
					this.requestFocus();
					if (listener != null) {
						listener.onClear();

					}
				}
				// Every event on the icon is consumed, but only ACTION_UP clears, so down and move
				// events on the icon never reach the outside listener.
				return true;
			}
		}
		if (touchListener != null && touchListener.onTouch(v, event)) {
			return true;
		}
		// Returning false lets EditText handle the touch normally.
		return false;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (focusListener != null) {
			focusListener.onFocusChange(v, hasFocus);
		}
	}

	/**
	 * An icon set in XML as the right drawable is kept; otherwise getClearIconId supplies one.
	 */
	private void init() {
		// Sets clear icon as right drawable
		clearIcon = getCompoundDrawables()[2];

		if (clearIcon == null) {
			clearIcon = getResources().getDrawable(getClearIconId());
		}

		// Bounds must be set, since setCompoundDrawables, unlike its WithIntrinsicBounds form,
		// draws with the drawable's own bounds.
		clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
		updateClearIcon();

		// the view listens to itself; listeners set from outside are forwarded
		super.setOnTouchListener(this);
		super.setOnFocusChangeListener(this);
	}

	/**
	 * Looks up the clear icon in the app's resources, falling back to a framework drawable id.
	 */
	private int getClearIconId() {
		Resources resources = context.getResources();
		String seed = buildString(textTable[39], textTable[39] | 0x22, textTable[15]).intern();
		// 191 & 0x5d is 29, so the second decode has length 8 and reads from textTable[31].
		int type = tableSeed & 0x5d;
		int id = resources.getIdentifier(seed, buildString(type, type - 2, textTable[39]).intern(), context.getPackageName());
		// getIdentifier returns 0 when no resource of that name and type exists in this package.
		if (id == 0) {
			id = 17301610;
		}

		return id;

	}

	private void updateClearIcon() {
		Drawable icon = prePopulated ? clearIcon : null;
		String seed = buildString(textTable[68], textTable[39], textTable[39] | 0x21).intern();

		// Only the right drawable is replaced, and null hides it; the other three are passed back
		// as they are.
		setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], icon, getCompoundDrawables()[3]);
	}

	private static final byte[] textTable = { 83, 38, -105, -115, 52, -1, 2, -11, 11, 8, -82, 82, 4, -11, 13, 1, 3, 7, -7, -9, 21, -13, 1, -66, 72, 8, -9, 8, -69, 15, -11, 16, -15, 24, -20, 3, 12, -5, 14, 0, -12, 25, -11, 12, -16, 0, 6, 7, -1, 0, 10, 6, 8, 1, -19, 6, 11, -5, -2, 19, -17,
		12, -4, 14, 1, -13, 22, -12, 9, -5, 0, 19, -3, 5 };

	private static int tableSeed = 191;

	// Decodes an entry of the text table
	private static String buildString(int i, int value, int high) {
		// Output length is 37 - i and the first byte is 100 - high; each later byte adds the table
		// entry from index value + 4 onward, minus 2. With textTable[39] = 0 the first call in
		// getClearIconId gives length 37 and reads from index 38.
		value = value + 4;
		int length = 37 - i;
		byte[] d = textTable;
		int a = 100 - high;
		int j = 0;
		byte[] cBuf = new byte[length];
		length--;
		while (true) {
			cBuf[j] = (byte) a;
			if (j++ == length) {
				return new String(cBuf, 0);
			}
			a = a + d[value] - 2;
			value++;
		}
	}

}
