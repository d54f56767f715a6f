// Stand-in for the in-app billing response router: it keeps the one registered observer and
// passes billing answers to it.
package com.CymeRex;

public class BillingResponseHandler {

	private static PurchaseObserver sPurchaseObserver;

	public static synchronized void register(PurchaseObserver observer) {
		sPurchaseObserver = observer;
	}

	public static synchronized void unregister(PurchaseObserver observer) {
		sPurchaseObserver = null;
	}

	/* with no observer registered the answer is dropped */
	static synchronized void responseCodeReceived(BillingService.RestoreTransactions request,
			BillingUtil.ResponseCode responseCode) {
		if (sPurchaseObserver != null) {
			sPurchaseObserver.postRestoreTransactionsResponse(request, responseCode);
		}
	}
}
