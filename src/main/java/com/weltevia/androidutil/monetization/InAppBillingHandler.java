/*
 * Handles Play Store in-app billing (service API version 3, product type "inapp"). It binds to the
 * billing service on construction and, on start, re-handles purchases the user already owns. It
 * loads product details on a background thread, launches buy intents, and consumes each purchase
 * on a retrying worker thread. Results go out through dispatchEvent, with 1 for success and 2 for
 * failure, and through dispatchItems for product lists. billingService is set asynchronously by
 * the connection. An onStart that comes before the connection sets queryPending, and the
 * connection then reruns onStart on the platform executor. onStop unbinds and cancels all running
 * workers.
 */
package com.weltevia.androidutil.monetization;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.weltevia.app.platform.Constants.DictionaryIds;
import com.weltevia.app.platform.EventDispatcher;
import com.weltevia.app.platform.Labeled;
import com.weltevia.app.platform.Platform;
import com.weltevia.app.platform.ShopItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InAppBillingHandler extends EventDispatcher
{

	Activity activity;
	ServiceConnection connection;
	/**
	 * Null until the service connects and again after a disconnect, so calls through it must check
	 * for null first.
	 */
	IInAppBillingService billingService;
	/**
	 * Consume tasks that are still running. The list is changed only under this object's monitor.
	 */
	ArrayList<Worker> workers = new ArrayList<Worker>();
	/**
	 * Set when onStart runs before the service is connected; the connection then replays onStart.
	 */
	boolean queryPending;

	public InAppBillingHandler(Activity activity) 
	{
		super();
		this.activity = activity;
		connection = new BillingServiceConnection();
		
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// The package is set because Android 5.0 and later reject bindService with an implicit
		// intent.
		intent.setPackage("com.android.vending");
		activity.bindService(intent, connection, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void onStart()
	{
		if (billingService == null)
		{
			queryPending = true;
			return;
		}
		
		try 
		{
			// A null continuation token asks for the first page of owned purchases. Each owned
			// item is handled as if it had just been bought, so it is reported as a success and
			// then consumed.
			Bundle ownedItems = billingService.getPurchases(3, activity.getPackageName(), "inapp", null);
			int response = getResponseCode(ownedItems);

			if (response == 0)
			{
				ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
				
				for (int i = 0; i < purchaseDataList.size(); i++)
				{
					String purchaseData = purchaseDataList.get(i);
		
					handlePurchaseResult(Activity.RESULT_OK, purchaseData);
				}
			}
		} 
		catch (RemoteException e) {
			
			System.out.printf("AndroidInAppPurchaseHandler.handleCurrentlyPurchaseProducts() failed with RemoteException: %s\n", e.getMessage());
		} 
	}
	
	private int getResponseCode(Bundle bundle)
	{
  
        // The code can arrive as an Integer, as a Long (for example 7L becomes 7) or not at all,
        // and a missing code counts as 0 (OK). Any other type throws a RuntimeException, which the
        // callers' RemoteException handlers do not catch.
        Object code = bundle.get("RESPONSE_CODE");
    
        int responseCode;
        if (code == null)
        {
        	System.out.println("Bundle with null response code, assuming OK (known issue)");
        	responseCode = 0;
        }
        else if (code instanceof Integer)
        {
        	responseCode = (Integer)code;
        }
        else if (code instanceof Long)
        {
        	Long longValue = (Long)code;
        	responseCode = (int)longValue.longValue();
        }
        else
        {
        	System.out.println("Unexpected type for bundle response code: " + code.getClass().getName());
            throw new RuntimeException("Unexpected type for bundle response code: " + code.getClass().getName());
        }
		
        return responseCode;
	}
	
	/**
	 * Synchronized because consume threads remove themselves while onStop may be iterating the
	 * list.
	 */
	private synchronized void addWorker(Worker worker) 
	{
		workers.add(worker);
	}

	private synchronized void removeWorker(Worker worker) 
	{
		workers.remove(worker);
	}

	@Override
	public void onTexts(String[] productIds) {
		// Each call starts its own thread, and its results are delivered on that thread through
		// dispatchItems.
		SkuDetailsQuery query = new SkuDetailsQuery(productIds);
		query.start();
	}
	
	@Override
	public void onText(String productId) 
	{
		try 
		{
			Bundle buyIntentBundle = billingService.getBuyIntent(3, activity.getPackageName(), productId, "inapp", "Weltevia");
			int response = getResponseCode(buyIntentBundle);

			if (response == 0)
			{
				PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
				// The purchase outcome comes back to the activity's onActivityResult under
				// AndroidPlatform.ACTIVITY_REQUEST_CODE.
				activity.startIntentSenderForResult(pendingIntent.getIntentSender(), AndroidPlatform.ACTIVITY_REQUEST_CODE, new Intent(), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));
				
			}
			else
			{
				// Failures are reported with code 2 and a localized message that names the failing
				// response code.
				dispatchEvent(productId, null, 2, formatMessage("BILLING_RESPONSE code: " + response));
			}
		}
		catch (RemoteException e) 
		{
			System.out.println("AndroidInAppPurchaseHandler.nativeSendPurchaseRequest().RemoteException: " + e.getMessage());
			dispatchEvent(productId,null, 2, formatMessage("RemoteException"));
		}
		catch (IntentSender.SendIntentException e) 
		{
			System.out.println("AndroidInAppPurchaseHandler.nativeSendPurchaseRequest().SendIntentException: " + e.getMessage());
			dispatchEvent(productId, null, 2, formatMessage("SendIntentException"));
		}	
	}
	
	private String formatMessage(String message)
	{
		// The dictionary string is used as a format pattern, with the message as its argument.
		return String.format(Platform.adapter.getStringById(DictionaryIds.PURCHASE_ERROR_FORMAT), message);
	}

	private void handlePurchaseResult(int resultCode, String data) 
	{
		try 
		{
			// Only RESULT_OK with purchase data counts as a purchase. Anything else is reported as
			// a generic failure with a null product id.
			if ((resultCode == Activity.RESULT_OK) && (data != null))
			{
				JSONObject jo = new JSONObject(data);
				logJsonFields(jo);
				
				String productId = jo.getString("productId");
				String orderId = jo.optString("orderId");
				// optString returns an empty string for a missing orderId, so a time-based id is
				// built instead, such as WELTEVIA_TEST_ followed by the current milliseconds.
				if ((orderId == null) || (orderId.length() == 0))
					orderId = "WELTEVIA_TEST_" + System.currentTimeMillis();
				String token = jo.getString("purchaseToken");
				jo.optInt("purchaseState", 0);
				
				// Success is reported before consumption, which continues in the background.
				dispatchEvent(productId, orderId, 1, null);	

		    	ConsumeTask consumeTask = new ConsumeTask(productId, token);
		    	// The task is registered before it starts, so an onStop that comes right away can
		    	// still cancel it.
		    	addWorker(consumeTask);
		    	consumeTask.start();
			}
			else
			{
				
				dispatchEvent(null, null, 2, Platform.adapter.getStringById(DictionaryIds.PURCHASE_FAILED));
				
			}
		} 
		catch (JSONException e) 
		{
			System.out.println("AndroidInAppPurchaseHandler.handleInAppPurchaseActivityResult().JSONException: " + e.getMessage());
			dispatchEvent(null, null, 2, formatMessage("JSONException"));
		}
	}
	
	private void logJsonFields(JSONObject jo) throws JSONException
	{
		JSONArray names = jo.names();
		int length = names.length();
		for (int i = 0; i < length; i++)
		{
			String name = names.getString(i);
			String value = jo.getString(name);
			System.out.println("processPurchase: " + name + " = " + value);
		}
	}

	@Override
	public void onValue(int requestCode, Object value) 
	{
		// The int is passed on as the activity result code, so it must equal RESULT_OK for the
		// purchase to count. A null value means there is no purchase data, which is reported as a
		// failure.
		handlePurchaseResult(requestCode, (value == null) ? null : ((Intent)value).getStringExtra("INAPP_PURCHASE_DATA"));
		
	}

	@Override
	public synchronized void onStop() 
	{
		// Unbinding comes before cancelling. cancel only sets a flag, so a worker ends at its next
		// loop check, which can be after its current sleep finishes.
		activity.unbindService(connection);

		for (Worker worker : workers) 
		{
			worker.cancel();
		}
		workers.clear();
	}
	

	
	private class BillingServiceConnection implements ServiceConnection
	{

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) 
		{
			billingService = IInAppBillingService.Stub.asInterface(service);
			
			if (queryPending)
			{
				// The deferred query runs on the platform executor instead of the connection
				// callback, and queryPending is cleared only after it ends.
				Platform.adapter.getExecutor().execute(new Runnable()
				{

					@Override
					public void run() 
					{
						onStart();
						queryPending = false;
					}
					
				});
				
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Once the service is gone, consume tasks keep looping without calling it until a
			// reconnect sets it again.
			billingService = null;
		}
		
	}
	
	
    /**
     * Base class for threads that can be cancelled. cancel only sets stopped, so run must check
     * that flag itself.
     */
    class Worker extends Thread {
	    
	    boolean stopped;
	    
	    public void cancel() {
	    	stopped = true;
	    }
    }
	

	    private class SkuDetailsQuery extends Thread {
	        String[] skus;
	        
	        SkuDetailsQuery(String[] skus) {
	        	this.skus = skus;
	        }
	        @Override
	        public void run() {
	            try {
	            	final String ITEM_ID_LIST = "ITEM_ID_LIST";
	            	final String DETAILS_LIST = "DETAILS_LIST";
	            	final String PRODUCT_ID = "productId";
	                if (billingService != null) {
	                	ArrayList<String> itemIdList = new ArrayList<String>();
	                	itemIdList.add("android.test.purchased");
	                	for (String sku : skus)
	                	{
	                		itemIdList.add(sku);
	                	}

	
	                    Bundle skuQuery = new Bundle();
	                    skuQuery.putStringArrayList(ITEM_ID_LIST, itemIdList);
	                    
	                    System.out.printf("InApp: Getting Sku details for %d products\n", itemIdList.size());
	                    
	                    Bundle skuDetails = billingService.getSkuDetails(3, activity.getPackageName(), "inapp", skuQuery);
	                    // getInt gives 0 when the key is missing, so a reply without a code is
	                    // treated as OK.
	                    int responseCode = skuDetails.getInt("RESPONSE_CODE");
	                    
	                    System.out.println("InApp: Called getSkuDetails() and got response: " + responseCode);
	                    
	                    // A non-zero response, or a null service, results in no dispatchItems call
	                    // at all.
	                    if (responseCode == 0)
	                    {
	                        ArrayList<Labeled> productsList = new ArrayList<Labeled>();
	                        ArrayList<String> skuDetailsJsonList = skuDetails.getStringArrayList(DETAILS_LIST);
	                        
	                        System.out.printf("InApp: Got back Sku details for %d products\n", skuDetailsJsonList.size());
	                        
	                        for (String thisResponse : skuDetailsJsonList) 
	                        {
	                            JSONObject json = new JSONObject(thisResponse);
	                            String productId = json.getString(PRODUCT_ID);
	                            if (productId.equals("android.test.purchased"))
	                            	continue;
	                            String title = json.getString("title");
	                            String price = json.getString("price");
	                            productsList.add(new ShopItem(productId, title, price));
	                        }
	                        dispatchItems(productsList, null);
	                    }
	                }
	            } 
	            catch (RemoteException e) 
	            {
	            	// Errors are reported as a null list with a message.
	            	dispatchItems(null, "IInAppBillingService.getSkuDetails() failed with: " + e.getMessage());
	            } 
	            catch (JSONException e) 
	            {
	            	dispatchItems(null, "JSONObject.getString() failed with: " + e.getMessage());
	            }
	        }
	    }
        

		private class ConsumeTask extends Worker 
		{
			String productId;
			String purchaseToken;
		
			ConsumeTask(String productId, String purchaseToken) 
			{
				this.productId = productId;
				this.purchaseToken = purchaseToken;
			}
		
			@Override
			public void run() 
			{
				final int FAIL_THRESHOLD = 5;
				final long FAIL_SLEEP_TIME = 60000;
				boolean success = false;
				int failCount = 0;
				
				// The loop ends on a successful consume or on cancel, whichever comes first.
				while ((!success) && (!stopped))
				{
				    try 
				    {
				    	if (billingService != null)
				    	{
					        int response = billingService.consumePurchase(3, activity.getPackageName(), purchaseToken);
		
					        if (response == 0)
					        {
					        	System.out.printf("Consumption of product '%s' successful\n", productId);
					        	success = true;
					        }
					        else
					        {
					        	System.out.printf("Consumption of product '%s' failed with response code of: %d\n", productId, response);
					        }
				    	}
				    } 
				    catch (RemoteException e) 
				    {
				    	System.out.printf("Consumption of product '%s' failed with RemoteException '%s'\n", productId, e.getMessage());
				    	
				    }
				    
				    // retry at once the first few times, then wait between attempts
				    if (!success && !stopped)
				    {
					    failCount++;
					    // With the threshold of 5, failures 1 to 5 retry at once, and failure 6
					    // and every later one waits 60 seconds first. A null service also counts
					    // as a failure.
					    if (failCount > FAIL_THRESHOLD)
					    {
					    	System.out.printf("Retrying consumption of '%s' in 60 seconds\n", productId);
		
					    	try 
					    	{
								// An interrupt only cuts the wait short, and the loop then checks
								// its flags again.
								Thread.sleep(FAIL_SLEEP_TIME);
							} 
					    	catch (InterruptedException e) 
					    	{
							}
					    }
				    }
				}
				
				// The task removes itself whether it succeeded or was cancelled.
				removeWorker(this);
			}
		}

}
