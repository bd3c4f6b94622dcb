// A plain stand-in for the store's billing service: it answers unpaid unless a test calls setPaid(true).
package com.android.vending.billing;

public class BillingService {

	private static boolean sPaid;

	/** Only a test calls this. */
	public static void setPaid(boolean paid) {
		sPaid = paid;
	}

	/** Buys the product; true when it was paid for. */
	public static boolean purchase(String productId) {
		return sPaid;
	}
}
