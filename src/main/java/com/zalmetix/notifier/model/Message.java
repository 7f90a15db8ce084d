/*
 * Common base for received text and missed-call values: it holds the sender number, the event time
 * and a test flag, and offers static factories for both subclasses. Each subclass does its own
 * parceling.
 */
package com.zalmetix.notifier.model;

import android.os.Parcelable;

/**
 * This is a value object that holds the message that was received for display
 * 
 */
public abstract class Message implements Parcelable {

	public static String PHONE_FIELD = "PHONE_FIELD";
	public static String TIME_STAMP_FIELD = "TIME_STAMP_FIELD";
	public static String MESSAGE_FIELD = "MESSAGE_FIELD";
	public static final String IS_TEST = "IS_TEST";
	public static final String DATABASE_TIMESTAMP = "DATABASE_TIMESTAMP";

	/**
	 * Neither constructor nor factory sets this; both subclasses copy it through their parcels.
	 */
	public boolean isTest = false;

	public long timeStamp;
	public String phoneNumber;

	public Message(String phoneNumber, long timeStamp) {
		this.phoneNumber = phoneNumber;
		this.timeStamp = timeStamp;
	}

	public static SMS createSMS(String phoneNumber, String message,
			long timeStamp, long databaseTimestamp) {
		return new SMS(phoneNumber, message, timeStamp, databaseTimestamp);
	}

	public static MissedCall createMissedCall(String phoneNumber, long timeStamp) {
		return new MissedCall(phoneNumber, timeStamp);
	}
}
