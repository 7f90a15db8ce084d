/*
 * Receives SMS-received and phone-state broadcasts and turns each new text or missed call into a
 * Message that launches ModalDialogActivity, with the message fields passed as intent extras.
 * Texts are read through the application's ISmsUtils. Missed calls are detected by a
 * PhoneStateListener that is registered on the first phone-state broadcast and kept in a static
 * field for the rest of the process. Each path first checks its own boolean preference, and a
 * missing preference counts as enabled.
 */
package com.zalmetix.notifier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.zalmetix.notifier.model.Message;
import com.zalmetix.notifier.model.MissedCall;
import com.zalmetix.notifier.model.SMS;
import com.zalmetix.notifier.sms.ISmsUtils;

public class ListenerService extends BroadcastReceiver {
	private static final String SMS_ACTION = "android.provider.Telephony.SMS_RECEIVED";
	private static final String TAG = "ListenerService";
	private static final String MISSEDCALL_ACTION = "android.intent.action.PHONE_STATE";
	/**
	 * Static so that the registration outlives the receiver instance that made it. A non-null
	 * value means the call-state listener is already attached.
	 */
	private static TelephonyManager tm = null;
	private SharedPreferences preferences = null;
	private ISmsUtils smsUtils;

	@Override
	public void onReceive(final Context context, Intent intent) {
		Log.d(TAG, intent.getAction());
		// Loaded on the first broadcast, because a receiver only gets a Context inside onReceive.
		if (preferences == null) {
			preferences = context.getSharedPreferences(NotificationsApplication.PREFERENCES,
					Context.MODE_PRIVATE);
		}
		if (intent.getAction().equals(SMS_ACTION)) {
			if (isNotificationEnabled(NotificationsApplication.SHOW_TEXTS)) {
				if (smsUtils == null) {
					smsUtils = ((NotificationsApplication) context.getApplicationContext())
							.getSmsUtils();
				}
				SMS sms = smsUtils.getLatestSMS(intent, context);
				if (sms != null) {
					sendBroadcast(context, sms);
				}
			}
		} else if (intent.getAction().equals(MISSEDCALL_ACTION)) {
			// the phone state listener is registered only once per process
			if (tm == null) {
				tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				tm.listen(new PhoneStateListener() {
					// Starts at idle, so the first ringing-then-idle sequence after registration
					// is still recognised.
					private int lastState = TelephonyManager.CALL_STATE_IDLE;

					@Override
					public void onCallStateChanged(int state, String incomingNumber) {
						int previousState = lastState;
						lastState = state;
						// Read on each state change, so changing the setting affects later calls
						// without registering the listener again.
						if (isNotificationEnabled(NotificationsApplication.SHOW_MISSEDCALLS)) {
							// A return to idle straight from ringing, with a known number, is a missed
							// call; an answered call passes through off-hook. Empty or hidden numbers
							// are dropped.
							if (state == TelephonyManager.CALL_STATE_IDLE
									&& previousState == TelephonyManager.CALL_STATE_RINGING) {
								if (!TextUtils.isEmpty(incomingNumber)) {
									MissedCall missedCall = Message.createMissedCall(incomingNumber,
											System.currentTimeMillis());
									sendBroadcast(context, missedCall);
								}
							}
						}
					}
				}, PhoneStateListener.LISTEN_CALL_STATE);
			}
		}
	}

	/**
	 * True both when the key is absent and when preferences were never loaded.
	 */
	protected boolean isNotificationEnabled(String preferenceId) {
		boolean result = true;
		if (preferences != null) {
			result = preferences.getBoolean(preferenceId, true);
		}
		return result;
	}

	/**
	 * Only an SMS adds a body and a database timestamp. The activity treats a missing body as a
	 * missed call. NEW_TASK is needed to start an activity from a receiver's context, and
	 * SINGLE_TOP sends later messages to onNewIntent of a running instance.
	 */
	private void sendBroadcast(Context context, Message message) {
		Intent broadCast = new Intent(context, ModalDialogActivity.class);
		broadCast.putExtra(Message.PHONE_FIELD, message.phoneNumber);
		broadCast.putExtra(Message.TIME_STAMP_FIELD, message.timeStamp);
		if (message instanceof SMS) {
			broadCast.putExtra(Message.DATABASE_TIMESTAMP,
					((SMS) message).databaseTimeStamp);
			broadCast.putExtra(Message.MESSAGE_FIELD, ((SMS) message).messageBody);
		}
		broadCast.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(broadCast);
	}
}
