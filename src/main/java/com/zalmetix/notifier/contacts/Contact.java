/*
 * Mutable holder for a matched contact's display name, provider id and photo bitmap.
 */
package com.zalmetix.notifier.contacts;

import android.graphics.Bitmap;

public class Contact {
	public String name;
	public long id;
	public Bitmap photo;
}
