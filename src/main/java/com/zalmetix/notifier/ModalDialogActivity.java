/*
 * Shows incoming texts and missed calls as cards in a Gallery, with per-card dismiss, call, reply
 * and quick-reply actions, and closes itself once no cards remain. Each intent from
 * ListenerService becomes a Message appended to `messages`, and MessageAdapter shares that list by
 * reference. Card buttons carry a ViewData or Message tag that the click handlers read back.
 * Dismissal is posted to the main-thread handler, animates the card out, removes it after a delay,
 * marks the SMS read through ISmsUtils and redraws the counter. The list, the selected position
 * and any open quick-reply draft are saved and restored when the activity is recreated.
 */
package com.zalmetix.notifier;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmetix.notifier.contacts.Contact;
import com.zalmetix.notifier.model.Message;
import com.zalmetix.notifier.model.MissedCall;
import com.zalmetix.notifier.model.SMS;
import com.zalmetix.notifier.sms.ISmsUtils;
import com.zalmetix.notifier.util.MessageCounter;
import com.zalmetix.notifier.util.MessageUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class ModalDialogActivity extends Activity
{
	/**
	 * Keys for the saved-instance Bundle. The contact, phone, test, stamp and finish keys are
	 * written only while a quick-reply panel is open.
	 */
	private static final String ISTEST = "istest";
	private static final String STAMP = "stamp";
	private static final String DBSTAMP = "dbstamp";
	private static final String FINISH = "finish";
	private static final String REPLYTEXT = "replytext";
	private static final String CONTACT = "contactname";
	private static final String PHONENUM = "phone";
	private static final String SHOWREPLY = "showreply";
	private static final String MESSAGE_COUNT = "message_count";
	private static final String CURRENT_ITEM = "current_item";
	private static final String SOMETHING_SAVED = "something_saved";
	private static final String PARCELED_MESSAGES = "messages";
	private static final String TAG = ModalDialogActivity.class.getSimpleName();
	private Handler handler;
	private SimpleDateFormat format;
	private ISmsUtils smsUtils;
	private View multipleMessages;
	private TextView itemBeingViewed;
	private Button dismissAll;
	private Gallery gallery;
	private Animation shrinkAndFadeAnim;
	private SharedPreferences preferences;
	/**
	 * The same list object is passed to every MessageAdapter, so adding or removing here changes
	 * what the gallery shows after a data-set notification.
	 */
	private ArrayList<Message> messages = null;
	private LayoutInflater layoutInflater;
	private String pattern = "";
	private FrameLayout topFrame;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Log.d(TAG, "In on Create of the ModalDialog");
		setContentView(R.layout.topframe);
		handler = new Handler();
		smsUtils = ((NotificationsApplication) getApplication()).getSmsUtils();
		pattern = getResources().getString(R.string.timeFormat);
		format = new SimpleDateFormat(pattern);
		messages = new ArrayList<Message>();
		topFrame = (FrameLayout) findViewById(R.id.topFrame);
		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated once and kept. createQuickReplyFrame re-adds this same view under the reply
		// panel, so the cards remain beneath it.
		multipleMessages = layoutInflater.inflate(R.layout.multiplemessages, null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		lp.gravity = Gravity.CENTER;
		topFrame.addView(multipleMessages, lp);
		shrinkAndFadeAnim = AnimationUtils.loadAnimation(this, R.anim.shrinkandfade);
		preferences = getSharedPreferences(NotificationsApplication.PREFERENCES, Context.MODE_PRIVATE);
		Log.d(TAG, "Voila 1");
		// SOMETHING_SAVED is written only when the list was non-empty. In every other case the
		// activity starts from its launching intent.
		if (savedInstanceState != null && savedInstanceState.getBoolean(SOMETHING_SAVED)) {
			ArrayList<Message> msgs = savedInstanceState.getParcelableArrayList(PARCELED_MESSAGES);
			messages.addAll(msgs);
			// This must run before the selection is restored, because it is what assigns gallery
			// and itemBeingViewed.
			createMissedMessageView();
			int position = savedInstanceState.getInt(CURRENT_ITEM);
			if (gallery != null) {
				gallery.setSelection(position, true);
				if (itemBeingViewed != null) {
					// Positions are zero-based. For example, position 1 in a three-card gallery
					// shows "2 / 3".
					itemBeingViewed.setText((position + 1) + " / " + gallery.getCount());
				}
			}
			// Rebuilds the open reply panel with its draft text and the ViewData that was saved
			// field by field.
			if (savedInstanceState.getBoolean(SHOWREPLY)) {
				String replyTxt = savedInstanceState.getString(REPLYTEXT);
				String contactName = savedInstanceState.getString(CONTACT);
				String phone = savedInstanceState.getString(PHONENUM);
				boolean isTest = savedInstanceState.getBoolean(ISTEST);
				long stamp = savedInstanceState.getLong(STAMP);
				long db = savedInstanceState.getLong(DBSTAMP);
				boolean finish = savedInstanceState.getBoolean(FINISH);
				ViewData viewData = new ViewData(contactName, phone, isTest, stamp, db,
						finish);
				createQuickReplyFrame(viewData, replyTxt);
			}
		} else {
			Log.d(TAG, "Voila 2");
			parseIntent(getIntent());
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Clearing drops everything the superclass stored, so the Bundle holds only the keys
		// written below.
		outState.clear();
		if (!messages.isEmpty()) {
			outState.putBoolean(SOMETHING_SAVED, true);
			outState.putInt(MESSAGE_COUNT, messages.size());
			outState.putParcelableArrayList(PARCELED_MESSAGES, new ArrayList<Message>(
					messages));
			if (gallery != null) {
				// If the gallery is missing, CURRENT_ITEM is not written, and getInt returns 0 on
				// restore.
				outState.putInt(CURRENT_ITEM, gallery.getSelectedItemPosition());
			}
			if (topFrame != null) {
				// An R.id.qr view inside topFrame means the quick-reply panel is open. Its tag is
				// the ViewData attached in createQuickReplyFrame.
				View quickReply = topFrame.findViewById(R.id.qr);
				if (quickReply != null) {
					EditText reply = (EditText) quickReply.findViewById(R.id.replytext);
					String replyInProgress = reply.getText().toString();
					outState.putBoolean(SHOWREPLY, true);
					outState.putString(REPLYTEXT, replyInProgress);
					ViewData viewData = (ViewData) quickReply.getTag();
					if (viewData != null) {
						outState.putString(CONTACT, viewData.contactName);
						outState.putString(PHONENUM, viewData.phoneNumber);
						outState.putBoolean(ISTEST, viewData.isTest);
						outState.putLong(STAMP, viewData.timeStamp);
						outState.putLong(DBSTAMP, viewData.databaseTimestamp);
						outState.putBoolean(FINISH, viewData.shouldFinish);
					}
				}
			}
		}
	}

	/**
	 * Rebuilds topFrame as the message gallery with the reply panel stacked on top. The prefill is
	 * "" when opened from a card, or the saved draft after recreation.
	 */
	private void createQuickReplyFrame(final ViewData data, String prefill) {
		final View qr = layoutInflater.inflate(R.layout.quickreply, null);
		topFrame.removeAllViews();
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		topFrame.addView(multipleMessages, lp);
		topFrame.addView(qr, lp);
		topFrame.invalidate();
		topFrame.bringChildToFront(qr);
		topFrame.forceLayout();
		qr.setVisibility(View.VISIBLE);
		qr.setTag(data);

		// These lookups go through the activity, and they reach the views inside qr because
		// earlier panels were removed with removeAllViews.
		final TextView remainder = (TextView) findViewById(R.id.remainder);
		remainder.setVisibility(View.GONE);
		TextView textTo = (TextView) findViewById(R.id.textTo);
		if (data.contactName != null) {
			textTo.setText(data.contactName);
		} else {
			textTo.setText(PhoneNumberUtils.formatNumber(data.phoneNumber));
		}
		final EditText replyText = (EditText) findViewById(R.id.replytext);
		replyText.setText(prefill);
		final Button sendButton = (Button) findViewById(R.id.sendButton);
		// Send is enabled only while the text is non-empty, both initially and after each edit
		// below.
		sendButton.setEnabled(!TextUtils.isEmpty(prefill));
		replyText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				sendButton.setEnabled(!TextUtils.isEmpty(replyText.getText().toString()));
				// The counter label appears only when counter.display is true. For example, 40
				// characters remaining in the second part reads "40.2", while the first part shows
				// just "40".
				MessageCounter counter = MessageUtils.getMessageCounter(s.toString());
				if (counter.display) {
					String postFix = "";
					if (counter.textNumber > 1) {
						postFix = "." + counter.textNumber;
					}
					String warning = counter.charsRemaining + postFix;
					remainder.setText(warning);
					remainder.setVisibility(View.VISIBLE);
				} else {
					remainder.setText("");
					remainder.setVisibility(View.GONE);
				}
			}
		});
		sendButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Test messages are never sent; they only show a toast.
				if (!data.isTest) {
					sendSMS(data.phoneNumber, replyText.getText().toString(), true);
				} else {
					Toast.makeText(ModalDialogActivity.this,
							v.getResources().getString(R.string.testMessage),
							Toast.LENGTH_SHORT).show();
				}
				hideKeyboard(replyText);
				topFrame.removeView(qr);
				// Sending also dismisses the card, whereas cancel only closes the panel.
				dismiss(data.timeStamp, data.databaseTimestamp);
			}
		});
		Button cancelButton = (Button) findViewById(R.id.cancelButton);
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard(replyText);
				topFrame.removeView(qr);
			}
		});
		replyText.requestFocus();
		replyText.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				keyboard.showSoftInput(replyText, 0);
			}
		}, 200);
	}

	/**
	 * The text is split by MessageUtils.splitString and each part is sent in order to the same
	 * number. The toast appears once per call, not once per part.
	 */
	private void sendSMS(String phoneNumber, String text, boolean showToast) {
		ArrayList<String> parts = MessageUtils.splitString(text);
		for (String m : parts) {
			((NotificationsApplication) getApplication()).getSmsUtils().sendSms(
					phoneNumber, m, this);
		}
		if (showToast) {
			Toast.makeText(this, getResources().getString(R.string.messageSent), Toast.LENGTH_SHORT).show();
		}
	}

	protected void hideKeyboard(final EditText replyText) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(replyText.getWindowToken(), 0);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onStart()
	 */
	@Override
	protected void onStart() {
		super.onStart();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onNewIntent(android.content.Intent)
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		// With SINGLE_TOP, later messages arrive here. An intent whose timestamp matches a card
		// already in the list is ignored, so a repeated launch does not add a duplicate card.
		if (!isRepeatMessage(intent)) {
			parseIntent(intent);
		}
	}

	/**
	 * Matches on timeStamp alone. An intent without the extra compares as 0.
	 */
	private boolean isRepeatMessage(Intent intent) {
		boolean result = false;
		for (Message message : messages) {
			if (message.timeStamp == intent.getLongExtra(Message.TIME_STAMP_FIELD, 0L)) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Uses the same rule as parseIntent: an absent or empty body means a missed call.
	 */
	private boolean isMissedCall(Intent intent) {
		String msgText = intent.getStringExtra(Message.MESSAGE_FIELD);
		return TextUtils.isEmpty(msgText);
	}

	/**
	 * A missing timestamp becomes 0, and a missing database timestamp becomes -1, the same value
	 * used for missed calls elsewhere.
	 */
	private void parseIntent(Intent intent) {
		String phone = intent.getStringExtra(Message.PHONE_FIELD);
		long timeStamp = intent.getLongExtra(Message.TIME_STAMP_FIELD, 0L);
		String msgText = intent.getStringExtra(Message.MESSAGE_FIELD);
		long databaseTimestamp = intent
				.getLongExtra(Message.DATABASE_TIMESTAMP, -1L);
		boolean isTest = intent.getBooleanExtra(Message.IS_TEST, false);
		Message msg = null;
		if (TextUtils.isEmpty(msgText)) {
			msg = Message.createMissedCall(phone, timeStamp);
		} else {
			msg = Message.createSMS(phone, msgText, timeStamp, databaseTimestamp);
		}
		msg.isTest = isTest;
		Log.d(TAG, "Voila 3");
		messages.add(msg);
		// Installs a new adapter over the whole list each time, so the gallery is rebuilt with the
		// new card appended.
		createMissedMessageView();
	}

	/**
	 * The dismiss button's tag is the Message itself, set in showDismissButton, rather than a
	 * ViewData. Missed calls pass -1 as the database timestamp.
	 */
	public void dismiss(View v) {
		Message msg = (Message) v.getTag();
		long dbTimestamp = -1L;
		if (msg instanceof SMS) {
			SMS sms = (SMS) msg;
			dbTimestamp = sms.databaseTimeStamp;
		}
		dismiss(msg.timeStamp, dbTimestamp);
	}

	/**
	 * Closes every card at once without calling markAsRead for any of them.
	 */
	private void clearAndFinish() {
		messages.clear();
		finish();
	}

	public void call(View v) {
		initiateAction("tel", Intent.ACTION_CALL, v);
	}

	private void initiateAction(String type, String action, View v) {
		final ViewData data = (ViewData) v.getTag();
		String phoneNumber = data.phoneNumber;
		if (!TextUtils.isEmpty(phoneNumber)) {
			Uri tel = Uri.parse(type + "://" + phoneNumber);
			Intent intent = new Intent(action);
			intent.setData(tel);
			startActivity(intent);
		}
		v.postDelayed(new Runnable() {
			@Override
			public void run() {
				dismiss(data.timeStamp, data.databaseTimestamp);
			}
		}, 500L);
	}

	/**
	 * With isQuick the in-activity reply panel opens with empty text. Otherwise an "sms" view
	 * intent is started and the card is dismissed.
	 */
	public void text(View v, boolean isQuick) {
		if (!isQuick) {
			initiateAction("sms", Intent.ACTION_VIEW, v);
		} else {
			createQuickReplyFrame((ViewData) v.getTag(), "");
		}
	}

	/**
	 * Looks the views up again and replaces the adapter and listeners on every call, then
	 * refreshes the counter and dismiss-all button.
	 */
	private void createMissedMessageView() {
		itemBeingViewed = (TextView) multipleMessages
				.findViewById(R.id.messageBeingViewed);
		gallery = (Gallery) multipleMessages.findViewById(R.id.gallery);
		gallery.setAdapter(new MessageAdapter(messages));
		gallery.setHorizontalFadingEdgeEnabled(false);
		dismissAll = (Button) multipleMessages.findViewById(R.id.dismissAll);
		dismissAll.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				clearAndFinish();
			}
		});
		gallery.setOnItemSelectedListener(new OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				itemBeingViewed.setText((position + 1) + " / " + gallery.getCount());
			}

			public void onNothingSelected(AdapterView<?> arg0) {
				itemBeingViewed.setText("");
			}
		});
		drawMultipleMessageView();
	}

	/**
	 * Missed-call cards use the reply button to call back, while both kinds use quick reply to
	 * text. A Message that is neither SMS nor MissedCall yields null.
	 */
	private View createView(Message msg, boolean showDismiss, boolean shouldFinish) {
		View smsOrMissedCall = null;
		if (msg instanceof SMS) {
			smsOrMissedCall = layoutInflater.inflate(R.layout.sms_layout, null);
			setPhoneNumberAndDate(msg, smsOrMissedCall, shouldFinish);
			TextView message = (TextView) smsOrMissedCall.findViewById(R.id.message);
			// Pads or cuts the body to exactly 160 characters. A 20-character body gets 140
			// trailing spaces, and a 200-character body is cut to its first 160.
			String standardLengthMessage = makeStandardLength(((SMS) msg).messageBody,
					160);
			message.setText(standardLengthMessage);
			showDismissButton(showDismiss, smsOrMissedCall, msg);
			View replyButton = smsOrMissedCall.findViewById(R.id.reply);
			replyButton.setOnClickListener(replyListener);
			View quickReplyButton = smsOrMissedCall.findViewById(R.id.quickreply);
			quickReplyButton.setOnClickListener(quickReplyListener);
		} else if (msg instanceof MissedCall) {
			smsOrMissedCall = layoutInflater.inflate(R.layout.missedcall_layout, null);
			setPhoneNumberAndDate(msg, smsOrMissedCall, shouldFinish);
			TextView message = (TextView) smsOrMissedCall.findViewById(R.id.message);
			String standardLengthMessage = makeStandardLength("", 160);
			message.setText(standardLengthMessage);
			showDismissButton(showDismiss, smsOrMissedCall, msg);
			View replyButton = smsOrMissedCall.findViewById(R.id.reply);
			replyButton.setOnClickListener(callListener);
			View quickReplyButton = smsOrMissedCall.findViewById(R.id.quickreply);
			quickReplyButton.setOnClickListener(quickReplyListener);
		}
		return smsOrMissedCall;
	}

	OnClickListener dismissListener = new OnClickListener() {
		public void onClick(View v) {
			dismiss(v);
		}
	};

	OnClickListener quickReplyListener = new OnClickListener() {
		public void onClick(View v) {
			text(v, true);
		}
	};

	OnClickListener replyListener = new OnClickListener() {
		public void onClick(View v) {
			text(v, false);
		}
	};

	OnClickListener callListener = new OnClickListener() {
		public void onClick(View v) {
			call(v);
		}
	};

	/**
	 * Posted to the handler created in onCreate, so the adapter change runs on the main thread
	 * after the current callback returns. A missed call still passes -1 to markAsRead.
	 */
	private void dismiss(final long timeStamp, final long databaseTimestamp) {
		handler.post(new Runnable() {
			public void run() {
				((MessageAdapter) gallery.getAdapter()).dismissMessage(timeStamp);
				removeNotification(databaseTimestamp);
			}
		});
	}

	private void removeNotification(long databaseTimestamp) {
		smsUtils.markAsRead(this, databaseTimestamp);
	}

	private void showDismissButton(boolean showDismiss, View smsOrMissedCall, Message msg) {
		View dismissButton = smsOrMissedCall.findViewById(R.id.dismiss);
		dismissButton.setOnClickListener(dismissListener);
		dismissButton.setTag(msg);
		if (!showDismiss) {
			dismissButton.setVisibility(View.GONE);
		} else {
			dismissButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The ViewData built here is tagged onto the reply and quick-reply buttons. contactName stays
	 * null when no contact matches, which makes the reply panel show the formatted number instead.
	 */
	private void setPhoneNumberAndDate(Message msg, View smsOrMissedCall,
			boolean shouldFinishAfterActionCompleted) {
		TextView phoneOrName = (TextView) smsOrMissedCall.findViewById(R.id.phoneOrName);
		String contactName = null;
		Contact contact = ((NotificationsApplication) getApplication()).getContactsUtils()
				.getContactForPhone(msg.phoneNumber);
		if (contact != null) {
			contactName = contact.name;
			phoneOrName.setText(contact.name);
			if (contact.photo != null) {
				ImageView avatar = (ImageView) smsOrMissedCall.findViewById(R.id.avatar);
				avatar.setImageBitmap(contact.photo);
			}
		} else {
			phoneOrName.setText(PhoneNumberUtils.formatNumber(msg.phoneNumber));
		}
		long dbTimeStamp = -1L;
		if (msg instanceof SMS) {
			SMS sms = (SMS) msg;
			dbTimeStamp = sms.databaseTimeStamp;
		}
		ViewData data = new ViewData(contactName, msg.phoneNumber, msg.isTest,
				msg.timeStamp, dbTimeStamp, shouldFinishAfterActionCompleted);
		TextView date = (TextView) smsOrMissedCall.findViewById(R.id.time);
		// The time is formatted with the pattern read from R.string.timeFormat in onCreate.
		date.setText(format.format(new Date(msg.timeStamp)));
		View replyButton = smsOrMissedCall.findViewById(R.id.reply);
		replyButton.setTag(data);
		View quickReplyButton = smsOrMissedCall.findViewById(R.id.quickreply);
		quickReplyButton.setTag(data);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * A null input is treated as "". The padding comes from getCharArray, which pads toward 160
	 * characters, and the result is then cut to length.
	 */
	private static String makeStandardLength(String string, int length) {
		if (string == null) {
			string = "";
		}
		StringBuilder buf = new StringBuilder(length);
		buf.append(string);
		buf.append(getCharArray(string.length()));
		return buf.toString().substring(0, length);
	}

	/**
	 * With no cards left, the activity finishes. A single card hides both the position counter and
	 * the dismiss-all button.
	 */
	public void drawMultipleMessageView() {
		int count = gallery.getAdapter().getCount();
		if (count == 0) {
			messages.clear();
			finish();
		} else {
			// Uses the first visible position, not the selected one, when building the "n / total"
			// label.
			itemBeingViewed.setText((gallery.getFirstVisiblePosition() + 1) + " / "
					+ gallery.getCount());
			if (count == 1) {
				dismissAll.setVisibility(View.INVISIBLE);
				itemBeingViewed.setVisibility(View.INVISIBLE);
			} else {
				dismissAll.setVisibility(View.VISIBLE);
				itemBeingViewed.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Returns enough spaces to reach 160 characters, or an empty array when len is 160 or more.
	 */
	private static char[] getCharArray(int len) {
		int i = 160 - len;
		char[] charArray;
		if (i > 0) {
			charArray = new char[i];
			Arrays.fill(charArray, ' ');
		} else {
			charArray = new char[0];
		}
		return charArray;
	}

	/**
	 * A snapshot of one card's identity, attached to its action buttons and to the quick-reply
	 * panel, and copied into the saved state key by key.
	 */
	class ViewData {
		boolean shouldFinish = false;
		String contactName;
		String phoneNumber;
		private boolean isTest;
		long timeStamp;
		long databaseTimestamp = -1L;

		ViewData(String contactName, String phone, boolean isTest, long timeStamp,
				long databaseTimestamp, boolean shouldFinishAfterActionCompleted) {
			this.contactName = contactName;
			this.phoneNumber = phone;
			this.isTest = isTest;
			this.timeStamp = timeStamp;
			this.databaseTimestamp = databaseTimestamp;
			this.shouldFinish = shouldFinishAfterActionCompleted;
		}

	}

	/**
	 * getView inflates a fresh card for every request, and convertView is not reused. Items are
	 * taken from the list directly, not through getItem.
	 */
	class MessageAdapter extends BaseAdapter {
		private ArrayList<Message> missedMessages;

		MessageAdapter(ArrayList<Message> missedMessages) {
			this.missedMessages = missedMessages;
		}

		public int getCount() {
			return missedMessages.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			return createView(missedMessages.get(position), true, false);
		}

		/**
		 * Every message with a matching timestamp is animated and then removed, so duplicate
		 * timestamps are all dismissed.
		 */
		public void dismissMessage(long timeStamp) {
			for (int i = 0; i < missedMessages.size(); i++) {
				final Message message = missedMessages.get(i);
				if (message.timeStamp == timeStamp) {
					// Maps the adapter position to a child index. For example, a match at 3 with
					// first visible position 2 is child 1. A card that is off screen has no child
					// and is removed without animation.
					View view = gallery.getChildAt(i - gallery.getFirstVisiblePosition());
					if (view != null) {
						view.startAnimation(shrinkAndFadeAnim);
					}
					// remove the item once the shrink animation has had time to run
					gallery.postDelayed(new Runnable() {
						public void run() {
							missedMessages.remove(message);
							MessageAdapter.this.notifyDataSetChanged();
							drawMultipleMessageView();
						}
					}, 500L);
				}
			}
		}
	}
}
