package com.zalmetix.notifier.sms;

import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.zalmetix.notifier.model.Message;
import com.zalmetix.notifier.model.SMS;

public abstract class SmsUtils implements ISmsUtils {

	public static final Uri SMS_CONTENT_URI = Uri.parse("content://sms");
	public static final String  ADDRESS = "address",
			                    DATE = "date",
			                    READ = "read",
			                    STATUS = "status",
			                    TYPE = "type",
			                    BODY = "body",
			                    PERSON = "person";

	private static final String TAG = SmsUtils.class.getSimpleName();

	private NotificationManager nM;

	/** {@inheritDoc} */
	@Override
	public SMS getLatestSMS(final Intent intent, final Context context) {
		// Delay while the database catches up...
		pauseWhileTheDatabaseCatchesUp();
		SMS sms = null;
		Cursor c = null;
		ContentResolver resolver = context.getContentResolver();
		String SORT_ORDER = DATE + " DESC";
		String[] projection = new String[] { "_id",
				ADDRESS, DATE, READ, TYPE, BODY };
		// No selection is given, so rows of every type are considered; the column indexes read
		// below follow the projection order.
		c = resolver.query(SMS_CONTENT_URI, projection, null, null, SORT_ORDER);

		if (c != null) {
			try {
				if (c.moveToFirst()) {
					String from = c.getString(1);
					long date = c.getLong(2);
					boolean read = Boolean.parseBoolean(c.getString(3));
					int type = c.getInt(4);
					String body = c.getString(5);
					// The row's date fills both time arguments of the factory.
					sms = Message.createSMS(from, body, date, date);
				}
			} catch (Throwable e) {
				Log.e(TAG, Log.getStackTraceString(e));
			} finally {
				if (c != null) {
					c.close();
				}
			}
		}
		return sms;
	}

	/** {@inheritDoc} */
	@Override
	public void markAsRead(final Context context, final long timeStamp) {
		// Delay while the database catches up...
		pauseWhileTheDatabaseCatchesUp();
		if (nM == null) {
			nM = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		ContentValues values = new ContentValues();
		values.put(READ, 1);
		// Matches the exact millisecond date, so every message sharing that timestamp is marked
		// read.
		String where = DATE + "=" + timeStamp;
		context.getContentResolver().update(SMS_CONTENT_URI, values, where,
				null);
	}

	/**
	 * An interrupt ends the one-second wait early and is swallowed, clearing the thread's
	 * interrupt flag.
	 */
	void pauseWhileTheDatabaseCatchesUp() {
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			// ignore
		}
	}
	
	
}
