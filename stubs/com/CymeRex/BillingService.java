// Stand-in for the Android Market in-app billing service, which is not available here: billing
// is never supported, no purchase request goes out, and a restore answers that billing is
// unavailable, so nothing is ever marked as bought.
package com.CymeRex;

import android.content.Context;

public class BillingService {

	private Context mContext;

	/* A purchase request; the stand-in never sends one. */
	public class RequestPurchase {
	}

	/* A restore request; its answer is always RESULT_BILLING_UNAVAILABLE. */
	public class RestoreTransactions {
	}

	public void setContext(Context context) {
		mContext = context;
	}

	/* false: no connection to the Market, so no onBillingSupported answer follows */
	public boolean checkBillingSupported() {
		return false;
	}

	/* false: the request could not be sent */
	public boolean requestPurchase(String productId, String developerPayload) {
		return false;
	}

	public void restoreTransactions() {
		BillingResponseHandler.responseCodeReceived(new RestoreTransactions(),
				BillingUtil.ResponseCode.RESULT_BILLING_UNAVAILABLE);
	}

	public void unbind() {
		mContext = null;
	}
}
