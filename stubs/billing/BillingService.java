// Stand-in for the Play Store's in-app billing service (the AIDL interface IInAppBillingService
// that InAppBillingHandler binds). It sells the four coin products at fixed prices and answers
// every purchase unpaid: the user cancelled. Only a test's own call to pay() makes a purchase go
// through; the program then finds it among the player's purchases and consumes it.
package billing;

import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingService extends IInAppBillingService.Stub {
	static final int OK = 0, USER_CANCELED = 1, ITEM_UNAVAILABLE = 4;
	static final String[] PRODUCTS = { "currency_level_1", "currency_level_2", "currency_level_3", "currency_level_4" };
	static final String[] PRICES = { "$0.99", "$1.99", "$4.99", "$9.99" };

	/** Purchases made and not yet consumed, as purchase data JSON. */
	private final ArrayList<String> owned = new ArrayList<String>();

	/** The player buys this product; only a test calls it. */
	public synchronized void pay(String productId) throws JSONException {
		String token = "token-" + (owned.size() + 1) + "-" + productId;
		owned.add(new JSONObject().put("productId", productId).put("orderId", "order-" + token).put("purchaseToken", token).toString());
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return OK;
	}

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		ArrayList<String> details = new ArrayList<String>();
		for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST"))
			for (int i = 0; i < PRODUCTS.length; i++)
				if (PRODUCTS[i].equals(sku))
					try {
						details.add(new JSONObject().put("productId", sku).put("type", "inapp").put("price", PRICES[i])
								.put("title", sku.replace('_', ' ')).toString());
					} catch (JSONException e) {
						throw new IllegalStateException(e);
					}
		Bundle result = new Bundle();
		result.putInt("RESPONSE_CODE", OK);
		result.putStringArrayList("DETAILS_LIST", details);
		return result;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Bundle result = new Bundle();
		result.putInt("RESPONSE_CODE", java.util.Arrays.asList(PRODUCTS).contains(sku) ? USER_CANCELED : ITEM_UNAVAILABLE);
		return result;
	}

	@Override
	public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		Bundle result = new Bundle();
		result.putInt("RESPONSE_CODE", OK);
		result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(owned));
		return result;
	}

	@Override
	public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		for (String data : owned)
			if (data.contains("\"" + purchaseToken + "\"")) {
				owned.remove(data);
				return OK;
			}
		return ITEM_UNAVAILABLE;
	}

	@Override
	public int stub(int apiVersion, String packageName, String type) {
		return OK;
	}

	@Override
	public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String newSku, String type, String developerPayload) {
		return getBuyIntent(apiVersion, packageName, newSku, type, developerPayload);
	}

	@Override
	public Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type, String developerPayload, Bundle extraParams) {
		return getBuyIntent(apiVersion, packageName, sku, type, developerPayload);
	}

	@Override
	public Bundle getPurchaseHistory(int apiVersion, String packageName, String type, String continuationToken, Bundle extraParams) {
		return getPurchases(apiVersion, packageName, type, continuationToken);
	}

	@Override
	public int isBillingSupportedExtraParams(int apiVersion, String packageName, String type, Bundle extraParams) {
		return OK;
	}
}
