// Stand-in for the in-app billing observer: a screen subclasses it to hear billing answers,
// which are delivered on the handler it was given.
package com.CymeRex;

import android.app.Activity;
import android.os.Handler;

public abstract class PurchaseObserver {

	private final Handler mHandler;

	/* the activity would start the Market checkout, which the stand-in never does */
	public PurchaseObserver(Activity activity, Handler handler) {
		mHandler = handler;
	}

	public abstract void onBillingSupported(boolean supported);

	public abstract void onPurchaseStateChange(BillingUtil.PurchaseState purchaseState, String itemId,
			int quantity, long purchaseTime, String developerPayload);

	public abstract void onRequestPurchaseResponse(BillingService.RequestPurchase request,
			BillingUtil.ResponseCode responseCode);

	public abstract void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
			BillingUtil.ResponseCode responseCode);

	void postRestoreTransactionsResponse(final BillingService.RestoreTransactions request,
			final BillingUtil.ResponseCode responseCode) {
		mHandler.post(new Runnable() {
			public void run() {
				onRestoreTransactionsResponse(request, responseCode);
			}
		});
	}
}
