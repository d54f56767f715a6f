/*
 * Collects short result messages for a logged or updated entry and shows them together in one long
 * custom toast. It can also ask the user, through a modal dialog, whether to overwrite later
 * personal records. Callers add items with addMessageItem or addGoalCompletionMessageItem and then
 * call displayEntryMessage. The list stays filled until clearEntryMessage, so displaying again
 * without clearing repeats the earlier messages. The exercise entry given to the constructor is
 * kept for the dialog's confirm button, which hands control back to that entry to finish its
 * insert or update.
 */
package com.CymeRex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class MessageHelper {

	/**
	 * Used to build the dialog and to load the goal icon; displayEntryMessage uses its own context
	 * argument for the toast instead.
	 */
	private final Context ctx;
	private final LayoutInflater mInflater;
	
	/**
	 * Each constructor sets at most one of these three; the others stay null. Only mExerciseEntry
	 * is read here, by the overwrite dialog.
	 */
	private ExerciseEntry mExerciseEntry;
	private Exercise mExercise;
	private BodyStatEntry mBodyStatEntry;
	
	/**
	 * Passed as isInsertOrUpdate to the overwrite dialog; any value other than INSERT_ACTION leads
	 * to the update path.
	 */
	public final static int INSERT_ACTION = 1;
	public final static int UPDATE_ACTION = 2;

	public final static String LOG_MESSAGE_SUCCESS = "Your entry was logged successfully.";

	public final static String LOG_MESSAGE_SUCCESS_UPDATE = "Your entry was updated successfully.";

	// If log fails
	public final static String LOG_MESSAGE_ERROR_INSERT_FAILED = "Uh oh, your entry wasn't logged. If it fails again, send me and e-mail and yell at me.";

	// If update fails
	public final static String LOG_MESSAGE_ERROR_UPDATE_FAILED = "Uh oh, your entry wasn't updated. If it fails again, send me and e-mail and yell at me.";

	// If exercise entry is missing name
	public final static String LOG_MESSAGE_ERROR_MISSING_FIELD_NAME = "Whoops! You must enter a name.";
	
	/**
	 * The capacity of 3 is only a starting size; the list grows as more messages are added.
	 */
	private ArrayList<EntryMessageItem> entryMessageItems = new ArrayList<EntryMessageItem>(3);
	
	/**
	 * Replaced on every call to displayPrConflictDecisionMessage, so each holds only the most
	 * recent dialog.
	 */
	private AlertDialog.Builder builder;
	private AlertDialog alertDialog;
	
	/**
	 * Base constructor that the others chain to; it leaves every entry field null.
	 */
	MessageHelper(final Context ctx, final LayoutInflater mInflater) {
		this.ctx = ctx;
		this.mInflater = mInflater;
	}
	
	MessageHelper(final Context ctx, final ExerciseEntry entry, final LayoutInflater mInflater) {
		this(ctx, mInflater);
		this.mExerciseEntry = entry;
	}
	
	MessageHelper(final Context ctx, final Exercise exercise, final LayoutInflater mInflater) {
		this(ctx, mInflater);
		this.mExercise = exercise;
	}
	
	MessageHelper(final Context ctx, final BodyStatEntry bodyStatEntry, final LayoutInflater mInflater) {
		this(ctx, mInflater);
		this.mBodyStatEntry = bodyStatEntry;
	}
	
	/**
	 * Queues a text-only message. Its icon stays null unless setFailureIcon supplies one, so the
	 * row shows no image.
	 */
	public void addMessageItem(final String messageText, final boolean isFailureMessage) {
		
		final EntryMessageItem entryMessageItem = new EntryMessageItem(messageText);
		if (isFailureMessage) {
			entryMessageItem.setFailureIcon();
		}
		
		entryMessageItems.add(entryMessageItem);
		
	}
	
	@SuppressWarnings("unused")
	public void addMessageItem(final String messageText, final int iconId, final boolean isFailureMessage) {
	}
	
	/**
	 * Queues a message with the trophy icon that includes the goal's name; mGoal must not be null.
	 */
	public void addGoalCompletionMessageItem(final Goal mGoal) {
		
	      // Load a kick-ass icon into the list item
	      final Drawable mIcon = ctx.getResources().getDrawable(R.drawable.trophy);
	      
	      final EntryMessageItem mItem = new EntryMessageItem("Congratulations! You have completed your goal, " + mGoal.getName() + ".", mIcon);
	      
	      entryMessageItems.add(mItem);
	    
	}
	
	/**
	 * Inflates one row per queued item, in the order they were added, into the toast layout and
	 * shows it. An empty list still shows an empty toast.
	 */
	public void displayEntryMessage(final Context ctx) {

		// Inflate your view
		final ScrollView toastCustom = (ScrollView) mInflater.inflate(R.layout.toast_custom, null);
		
		// Get the linear layout
		final LinearLayout toastItemParent = (LinearLayout) toastCustom.findViewById(R.id.toastLayout);
		View toastCustomItem = null;
		ImageView toastCustomItemImage = null;
		TextView toastCustomItemMessage = null;

		for (EntryMessageItem mItem : entryMessageItems) {
			// Inflate your custom layout
			toastCustomItem = mInflater.inflate(R.layout.toast_custom_item, null);

			// Set each item as desired
			toastCustomItemImage = (ImageView)toastCustomItem.findViewById(R.id.toastItemImage);
			toastCustomItemMessage = (TextView)toastCustomItem.findViewById(R.id.toastItemMessage);
			
			// A null icon clears the image view, leaving a text-only row.
			toastCustomItemImage.setImageDrawable(mItem.getMessageIcon());
			toastCustomItemMessage.setText(mItem.getMessageText());

			// Attach it to the view
			toastItemParent.addView(toastCustomItem);
		}

		// The toast uses the custom view, centred vertically, for the long duration.
		Toast toast = new Toast(ctx);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);

		toast.setView(toastCustom);
		toast.show();

	}
	
	public void clearEntryMessage() {
		entryMessageItems.clear();
	}
	
	/**
	 * Builds a non-cancelable dialog that lists the affected record categories and waits for the
	 * user's choice.
	 */
	public boolean displayPrConflictDecisionMessage(final int[] exercisesWithPRsUpdated, final int isInsertOrUpdate) {
		builder  = new AlertDialog.Builder(ctx);
		String categories = "";
		// Maps each code to a line; unknown codes are skipped and duplicates repeat. For example,
		// [10, 30] gives "\n- Max weight\n- Entry volume".
		for (int category : exercisesWithPRsUpdated) {
			if (category == StatEntryExerciseWeight.EXERCISE_STAT_MAX_WEIGHT)
				categories += "\n- Max weight";
			else if (category == StatEntryExerciseWeight.EXERCISE_STAT_SET_VOLUME_PR)
				categories += "\n- Set volume";
			else if (category == StatEntryExerciseWeight.EXERCISE_STAT_ENTRY_VOLUME_PR)
				categories += "\n- Entry volume";
		}
	
		builder.setMessage("The following categories of personal records have records set after this entry date that are less than what will be recorded:" + categories + "\n\nSelect the \"Yes, Overwrite\" button if you would like to overwrite those personal records by saving this entry. Otherwise, select No, do not overwrite.")
			.setPositiveButton("Yes, Record and Erase.", new DialogInterface.OnClickListener() {
			
				// Requires the helper to have been built with an ExerciseEntryWeight; any other
				// entry type fails the cast.
				public void onClick(final DialogInterface dialog, final int id) {
					if (isInsertOrUpdate == INSERT_ACTION)
						((ExerciseEntryWeight)mExerciseEntry).continueWithInsert();
					else
						((ExerciseEntryWeight)mExerciseEntry).continueWithUpdate();
					dialog.dismiss();
				}
		});
		
		builder.setNegativeButton("No, do NOT overwrite!", new DialogInterface.OnClickListener() {
			
			public void onClick(final DialogInterface dialog, final int id) {
				// Declining only closes the dialog; the entry's insert or update is not continued
				// from here.
				dialog.dismiss();
			}
		});

		alertDialog = builder.create();
		// Non-cancelable, so the back key cannot close it; one of the two buttons must be chosen.
		alertDialog.setCancelable(false);
		alertDialog.show();
		// show() does not block, so this returns false at once; the real outcome arrives later in
		// the button handlers.
		return false;
	}
	
	
	/**
	 * Inner, non-static class, so every item belongs to a MessageHelper instance. It pairs a
	 * message text with an optional icon.
	 */
	class EntryMessageItem
	{
	
		String messageText;
		Drawable messageIcon;
		
		public EntryMessageItem(final String messageText) {
			this.messageText = messageText;
		}
		
		public EntryMessageItem(final String messageText, final Drawable messageIcon) {
			this.messageText = messageText;
			this.messageIcon = messageIcon;
		}
		
		public void setFailureIcon() {
		}
		
		public String getMessageText() {
			return messageText;
		}
		
		public void setMessageText(final String messageText) {
			this.messageText = messageText;
		}
		
		public Drawable getMessageIcon() {
			return messageIcon;
		}
		
		public void setMessageIcon(final Drawable messageIcon) {
			this.messageIcon = messageIcon;
		}
		
	}

	/**
	 * Returns the live list rather than a copy, so changes to it alter what the next display
	 * shows.
	 */
	public ArrayList<EntryMessageItem> getEntryMessageItems() {
		return entryMessageItems;
	}

	public void setEntryMessageItems(ArrayList<EntryMessageItem> entryMessageItems) {
		this.entryMessageItems = entryMessageItems;
	}

}
