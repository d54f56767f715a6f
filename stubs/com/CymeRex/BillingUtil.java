// Stand-in for the in-app billing constants of Android Market billing: only what the callers and
// the stand-in BillingService name.
package com.CymeRex;

public class BillingUtil {

	/* Named by PurchaseObserver.onPurchaseStateChange only; the stand-in never reports a
	 * purchase, so no state is needed. */
	public enum PurchaseState {
	}

	public enum ResponseCode {
		RESULT_OK,
		RESULT_BILLING_UNAVAILABLE
	}
}
