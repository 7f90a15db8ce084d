/*
 * Finds a caller through the legacy Contacts provider. It matches the formatted number against the
 * phones table, takes the person id from the first matching row, then reads that person's display
 * name and photo blob. Both lookups log any throwable instead of rethrowing it, and always close
 * their cursors in finally.
 */
package com.zalmetix.notifier.contacts;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.Contacts;
import android.telephony.PhoneNumberUtils;
import android.util.Log;

public class ContactsUtilsForOneFiveOneSix extends ContactsUtils {

  private static final Uri phonesUri = Contacts.Phones.CONTENT_URI;
  private static final Uri photoUri = Contacts.Photos.CONTENT_URI;

  private static final String[] PERSON_COLUMNS = new String[] {"_id", "display_name"};

  private static final String[] phonesColumns = new String[] {
      Contacts.Phones._ID, Contacts.Phones.PERSON_ID, Contacts.Phones.NUMBER, Contacts.Phones.TYPE,
      Contacts.Phones.LABEL, Contacts.Phones.ISPRIMARY};

  private static final String[] PHOTO_COLUMNS =
      new String[] {"_id", "person", "data"};

  @Override
	public Contact getContactForPhone(String phoneNumber) {
    Log.d(TAG, "Querying for " + phoneNumber);

    Cursor phonesCursor = null;
    Cursor nameCursor = null;
    Contact ret = null;
    try {
      // The selection is an exact equality on NUMBER, so only rows stored in the same form as this
      // formatted string match.
      String phoneNumberFormatted = PhoneNumberUtils.formatNumber(phoneNumber);
      String selection = Contacts.Phones.NUMBER + "=?";
      phonesCursor = getContentResolver().query(phonesUri, phonesColumns, selection,
          new String[] {phoneNumberFormatted}, null);

      if (phonesCursor == null) {
        return null;
      }
      if (!phonesCursor.moveToFirst()) {
        Log.d(TAG, "Nada mucho for " + phoneNumber);
        return null;
      }
      Log.d(TAG, "Got a person for " + phoneNumber);
      // Column 1 is PERSON_ID in phonesColumns; when several phone rows share the number, only the
      // first is used.
      long personId = phonesCursor.getLong(1);

      // The person row is fetched by appending the id to the People URI; if no row comes back, ret
      // stays null.
      nameCursor = getContentResolver().query(
          Uri.withAppendedPath(Contacts.People.CONTENT_URI, personId + ""), PERSON_COLUMNS, null,
          null, null);
      if ((nameCursor != null) && (nameCursor.moveToFirst())) {
        ret = new Contact();
        nameCursor.getLong(0);
        ret.name = nameCursor.getString(1);
        ret.id = personId;
        ret.photo = getPhotoForContact(personId);
      }
      return ret;
    } catch (Throwable t) {
      Log.e(TAG, Log.getStackTraceString(t));
      // If a step throws after ret is created, the partly filled contact is returned rather than
      // null.
      return ret;
    } finally {
      if (phonesCursor != null)
        phonesCursor.close();
      if (nameCursor != null)
        nameCursor.close();
    }
  }

  @Override
	public Bitmap getPhotoForContact(long personId) {
    Bitmap ret = null;
    Cursor photosCursor = null;

    try {
      photosCursor = getContentResolver().query(Contacts.Photos.CONTENT_URI, PHOTO_COLUMNS,
          "person=?", new String[] {personId + ""}, null);
      if ((photosCursor != null) && (photosCursor.moveToFirst())) {
        // Column 2 of PHOTO_COLUMNS holds the image bytes; a null blob throws on photo.length and
        // ends in the catch, which returns null.
        byte[] photo = photosCursor.getBlob(2);
        ret = BitmapFactory.decodeByteArray(photo, 0, photo.length);
      }
      return ret;
    } catch (Throwable t) {
      Log.e(TAG, Log.getStackTraceString(t));
      return ret;
    } finally {
      if (photosCursor != null) {
        photosCursor.close();
      }
    }
  }
}
