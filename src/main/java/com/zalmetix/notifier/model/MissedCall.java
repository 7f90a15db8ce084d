/*
 * Parcelable missed-call message that packs its number, time and test flag into one Bundle;
 * CREATOR rebuilds it through the private Bundle constructor.
 */
package com.zalmetix.notifier.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class MissedCall extends Message {

	public static final Parcelable.Creator<MissedCall> CREATOR = new Parcelable.Creator<MissedCall>() {
		public MissedCall createFromParcel(Parcel in) {
			return new MissedCall(in.readBundle());
		}

		public MissedCall[] newArray(int size) {
			return new MissedCall[size];
		}
	};

	public MissedCall(String phoneNumber, long timeStamp) {
		super(phoneNumber, timeStamp);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		Bundle b = new Bundle();
		b.putString("phonenumber", phoneNumber);
		b.putLong("timestamp", timeStamp);
		b.putBoolean("istest", this.isTest);

		// Writing a keyed Bundle instead of raw values means read order does not matter, but the
		// keys must match those in the private constructor.
		dest.writeBundle(b);
	}

	private MissedCall(Bundle b) {
		super(b.getString("phonenumber"), b
				.getLong("timestamp"));
		this.isTest = b.getBoolean("istest");
	}
}
