// Stand-in for the payment service (billing), not a real payment SDK: no money moves and nothing is
// sent anywhere. pay() answers unpaid (false) unless a test has set it paid with setPaidForTest; the
// app never calls that setter, so in the app every payment stays unpaid.
package billing;

import android.content.Context;

public class Billing {
	private static boolean paid;

	/**
	 * Asks the payment service to pay for an item.
	 *
	 * @param item   what is paid for (e.g. "升级会员", "账户充值", "秘书订单 ...")
	 * @param amount the sum in yuan; 0 when the service prices the item itself (VIP membership:
	 *               the app holds no price list)
	 * @return true if paid, false if the payment did not complete
	 */
	public static synchronized boolean pay(Context context, String item, double amount) {
		return paid;
	}

	/** Test only: makes the next payments answer paid (true) or unpaid (false). */
	public static synchronized void setPaidForTest(boolean paid) {
		Billing.paid = paid;
	}
}
