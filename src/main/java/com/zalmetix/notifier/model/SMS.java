/*
 * Parcelable text message that adds a body and a database timestamp to the base fields. It
 * round-trips all five values through one Bundle, and CREATOR rebuilds it via the private Bundle
 * constructor.
 */
package com.zalmetix.notifier.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class SMS extends Message {

	public static final Parcelable.Creator<SMS> CREATOR = new Parcelable.Creator<SMS>() {
		public SMS createFromParcel(Parcel in) {
			return new SMS(in.readBundle());
		}

		public SMS[] newArray(int size) {
			return new SMS[size];
		}
	};

	public long databaseTimeStamp;
	public String messageBody;

	public SMS(String phoneNumber, String messageBody, long timeStamp,
			long databaseTimestamp) {
		super(phoneNumber, timeStamp);

		this.messageBody = messageBody;
		this.databaseTimeStamp = databaseTimestamp;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// These key strings must match those read in the private constructor, or the values come
		// back as defaults.
		Bundle b = new Bundle();
		b.putString("phonenumber", phoneNumber);
		b.putString("messagebody", this.messageBody);
		b.putLong("timestamp", timeStamp);
		b.putLong("databasetimestamp", databaseTimeStamp);
		b.putBoolean("istest", this.isTest);

		dest.writeBundle(b);
	}

	private SMS(Bundle b) {
		super(b.getString("phonenumber"), b
				.getLong("timestamp"));
		this.messageBody = b.getString("messagebody");
		// Missing keys read back as 0 or false from Bundle defaults, and a missing body reads back
		// as null.
		this.databaseTimeStamp = b.getLong("databasetimestamp");
		this.isTest = b.getBoolean("istest");
	}
}
