/*
 * Shows three donation buttons and an email button, and each donation button sends a purchase
 * request through BillingService using one of two product-id sets chosen by a preference. A
 * DonationPurchaseObserver receives billing callbacks on the activity's Handler while it is
 * registered with BillingResponseHandler: it is registered in onCreate and onStart and
 * unregistered in onStop. When billing is reported as supported, and on every start,
 * checkPurchasesSynced asks the service to restore transactions unless the preference read by
 * getWooters is already set. When the gestures preference is "on", recognised gestures open other
 * screens. onDestroy unbinds the billing service and closes the database adapter opened in
 * onCreate.
 */
package com.CymeRex.Activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.os.Bundle;
import android.os.Handler;
import android.view.HapticFeedbackConstants;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.CymeRex.BillingResponseHandler;
import com.CymeRex.BillingService;
import com.CymeRex.BillingUtil;
import com.CymeRex.Dbadapter;
import com.CymeRex.CymeRexActivity;
import com.CymeRex.PurchaseObserver;
import com.CymeRex.R;
import com.CymeRex.SelectedPreferences;
import com.CymeRex.TitleBar;

import java.util.ArrayList;

/**
 * Acts as its own gesture listener, but attaches itself to the overlay only when gestures are
 * enabled.
 */
public class Donate extends CymeRexActivity implements GestureOverlayView.OnGesturePerformedListener{
	
	/**
	 * Opened in onCreate and closed in onDestroy, so it spans the activity's whole lifetime.
	 */
	private Dbadapter mDbHelper;
	private DonationPurchaseObserver mDonationPurchaseObserver;
	private Handler mHandler;
	private BillingService mBillingService;
	private GestureLibrary mLibrary;
	/**
	 * Both dialog ids are passed to showDialog and matched in onCreateDialog, so they must stay
	 * distinct.
	 */
	private static final int DIALOG_CANNOT_CONNECT_ID = 1;
    private static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 2;
    /**
     * The activity itself, kept in a field so the anonymous click listener and the inner observer
     * can pass it wherever a Context is needed.
     */
    private final Context ctx = this;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.donate);
		mDbHelper = new Dbadapter(this);
		mDbHelper.open();
		
		TextView donateButtons = (TextView) findViewById(R.id.donation5);
		donateButtons.setOnClickListener(mClickListener);
		TextView donateButtons1 = (TextView) findViewById(R.id.donation10);
		donateButtons1.setOnClickListener(mClickListener);
		TextView donateButtons2 = (TextView) findViewById(R.id.donation20);
		donateButtons2.setOnClickListener(mClickListener);
		GestureOverlayView gestures = (GestureOverlayView) 
		findViewById(R.id.gestures);
		Button emailMe= (Button) findViewById(R.id.emailButton);
		emailMe.setOnClickListener(mClickListener);
		
		 mHandler = new Handler();
		 mDonationPurchaseObserver = new DonationPurchaseObserver(mHandler);
		 // The service gets this activity as its context before any billing call, and onDestroy
		 // unbinds it.
		 mBillingService = new BillingService();
		 mBillingService.setContext(this);
		 
		 // The observer is registered before checkBillingSupported runs, so it can receive the
		 // callback that the check produces.
		 BillingResponseHandler.register(mDonationPurchaseObserver);

	        // A false return shows the cannot-connect dialog straight away, while an "unsupported"
	        // answer arrives later through onBillingSupported and shows the other dialog.
	        if (!mBillingService.checkBillingSupported()) {
	            showDialog(DIALOG_CANNOT_CONNECT_ID);
	        }
	        
	        //gestures
	        if (SelectedPreferences.getUserDisplayGesturesPreference(this).equals("on")){
	        	mLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
				// If the raw gesture library fails to load, the activity is finished.
				if (!mLibrary.load()) finish();
				
				gestures.addOnGesturePerformedListener(this);}
	        else{
	        	// With gestures off, mLibrary stays null and no listener is attached, so the
	        	// overlay only hides the strokes that are drawn.
	        	gestures.setGestureVisible(false);
	        }
	}
		
	@Override
	public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
		ArrayList<Prediction> predictions = mLibrary.recognize(gesture);

		 // Only the top prediction is used, and only when its score is above 1.0; a best score of
		 // 0.8 does nothing, and a name that matches no branch is ignored.
		 if (predictions.size() > 0 && predictions.get(0).score > 1.0) {
	            String action = predictions.get(0).name;
	            if ("newExercise".equals(action)) {
	            	Intent intent;
	            	intent = new Intent(ctx, ExercisesNew.class);
	            	startActivity(intent);
	            } else if ("newMuscleGroup".equals(action)) {
	            	Intent intent;
	            	intent = new Intent(ctx, ExercisesNewMuscleGroup.class);
	            	startActivity(intent);
	            } else if ("newBodyStat".equals(action)) {
	            	Intent intent;
	            	intent = new Intent(ctx, BodyStatsNew.class);
	            	startActivity(intent);
	            } else if ("newGoal".equals(action)) {
	            	Intent intent;
	            	intent = new Intent(ctx, GoalsNew.class);
	            	startActivity(intent);
	            } else if ("quicklog".equals(action)) {
	            	Intent intent;
	            	intent = new Intent(ctx, QuickLog.class);
	            	startActivity(intent); 
	            } else if ("help".equals(action)) {
	            	Intent intent;
	            	intent = new Intent(ctx, SettingsHelpQuickstart.class);
	            	startActivity(intent);
	            } else if ("dashboard".equals(action)) {
	            	Intent intent;
	            	intent = new Intent(ctx, Dashboard.class);
	            	startActivity(intent);
	            }}}


	
	/**
	 * Called from onStart and from onBillingSupported(true), so until a restore has succeeded and
	 * set the flag, each start asks for the restore again.
	 */
	private void checkPurchasesSynced(){
		if( SelectedPreferences.getWooters(ctx)){
			//do nothing
		}else{
			mBillingService.restoreTransactions();
		}
	}
	
	
	private final View.OnClickListener mClickListener = new View.OnClickListener(){
		public void onClick(View v){
			 // FLAG_IGNORE_VIEW_SETTING makes the vibration happen even if the view has haptic
			 // feedback turned off.
			 v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, 
                     HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
			
			switch (v.getId()) {
			case R.id.donation5:
	        	// When getItems returns true, each button requests the "_unmanaged" product id;
	        	// otherwise it requests the other id. For example, the 10 button requests
	        	// "donation_10_unmanaged" or "donation_10".
	        	if (SelectedPreferences.getItems(ctx)==true){
	        		mBillingService.requestPurchase("donation_5_unmanaged" , null);
	        	}else{
	        		String um = "donation5";
	        		mBillingService.requestPurchase(um , null);
	        	}
				break;
			case R.id.donation10:
	        	if (SelectedPreferences.getItems(ctx)==true){
	        		mBillingService.requestPurchase("donation_10_unmanaged" , null);
	        	}else{
	        		String um10 = "donation_10";
	        		mBillingService.requestPurchase(um10 , null);
	        	}
				break;
				
			case R.id.donation20:
				if (SelectedPreferences.getItems(ctx)==true){
	        		mBillingService.requestPurchase("donation_20_unmanaged" , null);
	        	}else{
	        		String um20 = "donation_20";
	        		mBillingService.requestPurchase(um20 , null);
	        	}
				break;
			case R.id.emailButton:
				// Builds an ACTION_SEND intent with a fixed recipient and subject, and lets the
				// system choose which app sends it.
				Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			 	String aEmailList[] = { "support@mail.example" };
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, aEmailList);
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "CymeRex 3.0");
				emailIntent.setType("plain/text");
				startActivity(emailIntent);
				break;
			}
		}
    };
	
    @Override
    public void onSectionClick(View v){
    	super.onSectionClick(v);
    	// After the superclass handling, the title bar is sent to section 0.
    	TitleBar.goSection(this, 0);
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater(); 
		inflater.inflate(R.menu.menu, menu);
		// Returning true makes the menu, inflated from the shared menu resource, appear.
		return true;
		
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {

		switch(item.getItemId()) {
		case R.id.menuDashboard:
			Intent Alaunch = new Intent(getApplicationContext(), Dashboard.class);
			startActivity(Alaunch);
			return true;
		case R.id.menuSettings:
			Intent Claunch = new Intent(getApplicationContext(), Settings.class);
			startActivity(Claunch);
			return true;
		case R.id.menuHelp:
			Intent Dlaunch = new Intent(getApplicationContext(), SettingsHelpQuickstart.class);
			startActivity(Dlaunch);
			return true;
		default:
			// Items not handled above go to the superclass's onOptionsItemSelected.
			return super.onOptionsItemSelected(item);
		}
 
	}
	
	

	
	/**
     * A {@link PurchaseObserver} that receives the billing callbacks for the donation screen.
     */
    private class DonationPurchaseObserver extends PurchaseObserver {
        public DonationPurchaseObserver(Handler handler) {
            // Passes the enclosing activity and the handler to PurchaseObserver, which delivers
            // the callbacks through that handler.
            super(Donate.this, handler);
        }

        @Override
        public void onBillingSupported(boolean supported) {
            // If billing is supported, past purchases are synced; if not, the not-supported dialog
            // is shown.
            if (supported) {
                checkPurchasesSynced();
            } else {
                showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
            }
        }

        @Override
        public void onPurchaseStateChange(BillingUtil.PurchaseState purchaseState, String itemId,
                int quantity, long purchaseTime, String developerPayload) {
        }

		@Override
		public void onRequestPurchaseResponse(BillingService.RequestPurchase request,
				BillingUtil.ResponseCode responseCode) {
		}

		@Override
		public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
				BillingUtil.ResponseCode responseCode) {
			  // Only a successful restore sets "woot", in the default preferences where
			  // SelectedPreferences.getWooters reads it.
			  if (responseCode == BillingUtil.ResponseCode.RESULT_OK) {
	                // Record in the shared preferences that transactions were restored.
	                SharedPreferences prefs = SelectedPreferences.getPreferences(ctx);
	                SharedPreferences.Editor edit = prefs.edit();
	                edit.putBoolean("woot", true);
	                // commit writes the flag before returning, so the next checkPurchasesSynced
	                // skips the restore.
	                edit.commit();
	            }
			
		}
    }
	
	
	/**
	 * The dialogs that showDialog opens when billing cannot be reached or is not supported.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// Each dialog is built once per id the first time showDialog asks for it; an unknown id
		// returns null.
		switch (id) {
		case DIALOG_CANNOT_CONNECT_ID:
			return new AlertDialog.Builder(this).setTitle("Cannot connect")
					.setMessage("Cannot connect to the Market, so donations cannot be made right now.").create();
		case DIALOG_BILLING_NOT_SUPPORTED_ID:
			return new AlertDialog.Builder(this).setTitle("Billing not supported")
					.setMessage("In-app billing is not supported on this device, so donations cannot be made.").create();
		default:
			return null;
		}
	}

	@Override
	protected  void onStart(){
		super.onStart();
		// Registering again on each start pairs with the unregister in onStop, so callbacks resume
		// whenever the screen becomes visible again.
		BillingResponseHandler.register(mDonationPurchaseObserver);
		
		checkPurchasesSynced();
	}
	
	@Override
	protected  void onStop(){
		super.onStop();
		// After this call, billing callbacks no longer reach the stopped activity.
		BillingResponseHandler.unregister(mDonationPurchaseObserver);
	}
	
	@Override
	protected  void onDestroy(){
		super.onDestroy();
		mBillingService.unbind();
		// Closes the adapter opened in onCreate, after the billing service has been unbound.
		mDbHelper.close();
	}
	
	
}
