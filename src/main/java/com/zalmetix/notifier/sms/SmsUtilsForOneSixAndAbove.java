/*
 * Makes the same single call on the newer manager: no service centre, no sent or delivery intents,
 * and the context unused.
 */
package com.zalmetix.notifier.sms;

import android.content.Context;
import android.telephony.SmsManager;

/**
 * Sends through android.telephony.SmsManager, used from level 4 on.
 */
public class SmsUtilsForOneSixAndAbove extends SmsUtils {

	@Override
	public void sendSms(String toNumber, String text, Context context) {
		SmsManager.getDefault().sendTextMessage(toNumber, null, text, null, null);
	}
}
