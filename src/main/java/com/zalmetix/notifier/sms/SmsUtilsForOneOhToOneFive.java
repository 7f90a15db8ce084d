/*
 * Hands the whole text to the default manager in one call, with no service centre and no sent or
 * delivery intents; the context is unused.
 */
package com.zalmetix.notifier.sms;

import android.content.Context;
import android.telephony.gsm.SmsManager;

/**
 * Sends through android.telephony.gsm.SmsManager, used up to level 3.
 */
public class SmsUtilsForOneOhToOneFive extends SmsUtils {

	@Override
	public void sendSms(String toNumber, String text, Context context) {
		SmsManager.getDefault().sendTextMessage(toNumber, null, text, null, null);
	}
}
