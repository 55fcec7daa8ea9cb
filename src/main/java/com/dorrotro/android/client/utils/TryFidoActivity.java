/*
 * Shows a confirmation dialog and reports the user's choice as an Outcome through
 * ActivityInOutParams before finishing. onCreate fills title, subtitle and button text from
 * optional intent extras and shows the dialog only when ActivityInOutParams.onActivityCreate
 * accepts the launch. Each exit sets one outcome and calls finish: confirm gives SUCCESS, decline
 * or back gives CANCELED, the inactivity timer gives TIMEOUT, and a qualifying pause gives
 * SYSTEM_CANCELED.
 */
package com.dorrotro.android.client.utils;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.dorrotro.android.common.databinding.NnlTryFidoLayoutBinding;

public class TryFidoActivity extends FragmentActivity implements ITimeoutListener {
	private static final String CLASS_NAME = "TryFidoActivity";

	public static final String KEY_PROMPT_TEXT = "KEY_PROMPT_TEXT";
	public static final String KEY_PROMPT_SUB_TEXT = "KEY_PROMPT_SUB_TEXT";
	public static final String KEY_POSITIVE_BUTTON = "KEY_POSITIVE_BUTTON";
	public static final String KEY_SHOW_WHEN_LOCKED = "KEY_SHOW_WHEN_LOCKED";

	private InactivityTimer inactivityTimer;
	private boolean attached = false;  // set once the activity is attached to its window
	/**
	 * Stays null when onActivityCreate returns false, which is why onPause and onTimeOut check it
	 * before dismissing.
	 */
	private AlertDialog confirmDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.v(CLASS_NAME,"onCreate");
		// The timeout is read from the SDK config once here; the timer runs only between onResume
		// and onPause.
		inactivityTimer = new InactivityTimer(this, AppSDKConfig.getInstance(this).get(AppSDKConfig.Key.inactivityTimeout).getAsInt());
		DialogBuilder dialogBuilder = DialogBuilder.getInstance(this);
		NnlTryFidoLayoutBinding view = NnlTryFidoLayoutBinding.inflate(LayoutInflater.from(dialogBuilder.getContext()));
		new ViewWrapper(view.getRoot()).onShow();

		if (getIntent().getBooleanExtra(KEY_SHOW_WHEN_LOCKED, false))
				ShowWhenLocked.enable(this);

		if (ActivityInOutParams.onActivityCreate(this)) {
			Intent intent = getIntent();
			if (intent.hasExtra(KEY_PROMPT_TEXT)) {
				String promptText = intent.getStringExtra(KEY_PROMPT_TEXT);
				view.tryFidoTitle.setText(promptText);
				// Title and subtitle become visible only when their extra is present; without
				// KEY_POSITIVE_BUTTON the button keeps the layout's text.
				view.tryFidoTitle.setVisibility(View.VISIBLE);
			}
			if (intent.hasExtra(KEY_PROMPT_SUB_TEXT)) {
				String promptSubText = intent.getStringExtra(KEY_PROMPT_SUB_TEXT);
				view.tryFidoSubTitle.setText(promptSubText);
				view.tryFidoSubTitle.setVisibility(View.VISIBLE);
			}
			if(intent.hasExtra(KEY_POSITIVE_BUTTON)) {
				view.tryFidoButton.setText(intent.getStringExtra(KEY_POSITIVE_BUTTON));
			}
			confirmDialog = dialogBuilder.create(view.getRoot());

			// The listeners read confirmDialog when clicked, by which time it has been assigned.
			view.declineButton.setOnClickListener(v -> {
				onDeclineClicked(confirmDialog, v);
			});
			view.tryFidoButton.setOnClickListener(v -> {
				onConfirmClicked(confirmDialog, v);
			});
			confirmDialog.show();
		}
	}

	@Override
	public void onPause() {
		Logger.i(CLASS_NAME, "onPause called");
		super.onPause();
		inactivityTimer.stop();
		// attached is never cleared, so once the window is attached any pause, not only one caused
		// by finishing, ends the activity with SYSTEM_CANCELED.
		if (isFinishing() || attached)
		{
			ActivityInOutParams.setResult(this, Outcome.SYSTEM_CANCELED);
			if (confirmDialog != null) confirmDialog.dismiss();
			finish();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		inactivityTimer.start();
	}

	@Override
	public void onTimeOut() {
		ActivityInOutParams.setResult(this, Outcome.TIMEOUT);
		if (confirmDialog != null) confirmDialog.dismiss();
		finish();
	}

	@Override
	public void onBackPressed() {
		Logger.i(CLASS_NAME,"BACK button is pressed");

		// Back only finishes; unlike decline, confirm or timeout, it does not dismiss the dialog
		// itself.
		ActivityInOutParams.setResult(this, Outcome.CANCELED);
		finish();
	}

	private void onDeclineClicked(AlertDialog alertDialog, View v) {
		Logger.d(CLASS_NAME, "'Decline' button pressed, canceling");
		ActivityInOutParams.setResult(this, Outcome.CANCELED);
		alertDialog.dismiss();
		finish();
	}

	private void onConfirmClicked(AlertDialog alertDialog, View v) {
		ActivityInOutParams.setResult(this, Outcome.SUCCESS);
		alertDialog.dismiss();
		finish();
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		attached = true;
	}
}
