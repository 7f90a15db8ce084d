/*
 * Contract for reading the newest stored SMS, marking a message read by its timestamp, and sending
 * a text.
 */
package com.zalmetix.notifier.sms;

import android.content.Context;
import android.content.Intent;

import com.zalmetix.notifier.model.SMS;

public interface ISmsUtils {

	SMS getLatestSMS(final Intent intent, final Context context);

	void markAsRead(Context context, long timeStamp);
	
	void sendSms(String toNumber, String text, Context context);
}
