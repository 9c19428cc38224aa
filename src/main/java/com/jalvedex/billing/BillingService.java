/*
 * Android service that talks to the store's billing service and turns its broadcasts into app
 * actions. Requests are built as BillingRequest subclasses on an instance created with a Context.
 * The binder (marketService), the pending queue and the request-id map are static, so one bound
 * connection serves requests made by any instance. handleCommand2 dispatches incoming intents:
 * purchase-state changes become orders through BillingManager and are then confirmed, and response
 * codes are delivered to the matching sent request.
 */
package com.jalvedex.billing;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.util.Log;

import com.market.billing.remote.RemoteBillingService;
import com.market.billing.remote.RemoteBillingServiceStub;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * This is the externally-visible service which the application calls upon to do
 * in-app billing. This communicates with Android Market via the
 * {@link RemoteBillingService} interface.
 */
public class BillingService extends Service implements ServiceConnection {
	/** The service connection to the remote MarketBillingService. */
	static RemoteBillingService marketService;
	
	private static SecureRandom random = new SecureRandom();
	
	/** The list of requests that are pending while we connect to the Service. */
	static LinkedList pendingRequests = new LinkedList();

	/** Requests that have been sent, keyed by request ID. */
	static HashMap requestsById = new HashMap();

	/**
	 * The context used for binding and unbinding: the caller's context, or the service itself when
	 * Android creates it.
	 */
	private final Context context;
	
	/**
	 * Sent as PACKAGE_NAME in every request. It comes from the constructor's context, or from
	 * onCreate for the no-argument constructor.
	 */
	String packageName;

	/**
	 * Used when Android instantiates the service; packageName stays unset until onCreate runs.
	 */
	public BillingService() {
		context = this;
	}
	
	public BillingService(Context context) {
		this.context = context;
		this.packageName = context.getPackageName();
	}
	
	/**
	 * If parsing yields null, nothing is ordered or confirmed. Otherwise every item that has a
	 * notification id is confirmed, and each PURCHASED item becomes a one-item order carrying its
	 * order id and price.
	 */
	private void handlePurchaseStateChanged(int startId, String signedData, String signature) {
		ArrayList purchases = PurchaseParser.parse(signedData, signature);
		if (purchases != null) {
			ArrayList confirmations = new ArrayList();
			Iterator iter = purchases.iterator();
			while (iter.hasNext()) {
				PurchaseItem purchase = (PurchaseItem)iter.next();
				if (purchase.notificationId != null)
					confirmations.add(purchase.notificationId);
				if (purchase.purchaseState == PurchaseState.PURCHASED)
					BillingManager.getInstance().createOrder(purchase.orderId, purchase.price, new ArrayList(Arrays.asList(purchase.productId)));
			}
			if (!confirmations.isEmpty()) {
				// Confirmation is sent only once all purchases have been handed to createOrder,
				// and skipped when no item carried a notification id.
				confirmNotifications(startId, (String[])confirmations.toArray(new String[confirmations.size()]));
			}
		}
	}

	/**
	 * Unknown ids, including the -1 default for a missing extra, are ignored. The id is removed
	 * either way, so each response is delivered at most once.
	 */
	private void deliverResponse(long id, ResponseCode code) {
		BillingRequest request = (BillingRequest)requestsById.get(id);
		if (request != null) {
			if (BillingConstants.debug)
				Log.d("BillingService", request.getClass().getSimpleName() + ": " + code);
			request.handleResponse(code);
		}
		requestsById.remove(id);
	}
	
	private boolean getPurchaseInformation(int startId, String[] notifyIds) {
		return new GetPurchaseInfoRequest(this,	startId, notifyIds).execute();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		this.packageName = getPackageName();
	}
	
	/**
	 * Stores the binder in the static field that every request uses, then works through the queue
	 * that was waiting for the connection.
	 */
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		if (BillingConstants.debug)
			Log.d("BillingService", "Billing service connected");
		marketService = RemoteBillingServiceStub.asInterface(service);
		processPendingRequests();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		Log.w("BillingService", "Billing service disconnected");
		marketService = null;
	}

	/**
	 * Returns true when binding has started; the connection itself arrives later in
	 * onServiceConnected.
	 */
	final boolean bindMarketService() {
		try {
			if (BillingConstants.debug)
				Log.i("BillingService", "binding to Market billing service");
			Intent bind = new Intent("com.android.vending.billing.MarketBillingService.BIND");
			// Android 5 and later bind only explicit intents: name the service that answers the action
			ResolveInfo store = context.getPackageManager().resolveService(bind, 0);
			// If nothing answers the action, the intent stays implicit and bindService may reject
			// it.
			if (store != null) bind.setClassName(store.serviceInfo.packageName, store.serviceInfo.name);
			if (context.bindService(bind, this, Context.BIND_AUTO_CREATE)) {
				return true;
			} else {
				Log.e("BillingService", "Could not bind to service.");
			}
		} catch (SecurityException e) {
			Log.e("BillingService", "Security exception: " + e);
		}
		return false;
	}

	/**
	 * Drops finished requests from the queue. Binds to the Market service if a
	 * request is still waiting, otherwise stops the service.
	 */
	private void processPendingRequests() {
		int largestStartId = -1;
		while (true) {
			BillingRequest request = (BillingRequest) pendingRequests.peek();
			
			// An empty queue ends the loop. The service is stopped only if at least one finished
			// request was removed during this pass.
			if (request == null) {
				if (largestStartId >= 0) {
					if (BillingConstants.debug)
						Log.i("BillingService", "stopping service, startId: " + largestStartId);

					stopSelf(largestStartId);
				}
				
				return;
			}

			if (request.isDone()) {
				pendingRequests.remove();
				// Tracks the highest start id among removed requests; for example, finished
				// requests with ids 3 and 5 lead to stopSelf(5). A start id of -1 never raises it.
				if (largestStartId < request.getStartId()) {
					largestStartId = request.getStartId();
				}
			} else {
				break;
			}
		}

		// Reached only when a request at the head is still unfinished, so binding is attempted
		// again.
		bindMarketService();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		handleCommand2(intent, startId);
	}

	/**
	 * Dispatches on the intent action; unrecognised actions are ignored.
	 */
	public void handleCommand2(Intent intent, int startId) {
		String action = intent.getAction();
		if (BillingConstants.debug)
			Log.i("BillingService", "handleCommand() action: " + action);
		if ("com.example.dungeons.CONFIRM_NOTIFICATION".equals(action)) {
			String[] notifyIds = intent.getStringArrayExtra("notification_id");
			confirmNotifications(startId, notifyIds);
		} else if ("com.example.dungeons.GET_PURCHASE_INFORMATION".equals(action)) {
			// Only one notification id is read, and it is wrapped in an array for the request.
			String[] notifyIds = new String[]{intent.getStringExtra("notification_id")};
			getPurchaseInformation(startId, notifyIds);
		} else if ("com.android.vending.billing.PURCHASE_STATE_CHANGED".equals(action)) {
			String signedData = intent.getStringExtra("inapp_signed_data");
			String signature = intent.getStringExtra("inapp_signature");
			handlePurchaseStateChanged(startId, signedData, signature);
		} else if ("com.android.vending.billing.RESPONSE_CODE".equals(action)) {
			long requestId = intent.getLongExtra("request_id", -1);
			// A missing response code falls back to RESULT_ERROR's ordinal, which fromIndex turns
			// back into RESULT_ERROR.
			deliverResponse(requestId, ResponseCode.fromIndex(intent
					.getIntExtra("response_code",
							ResponseCode.RESULT_ERROR.ordinal())));
		}
	}
	

	public boolean checkBillingSupported() {
		return new CheckBillingSupported(this).execute();
	}

	/**
	 * Requests that the given notifications be confirmed.
	 * 
	 * @param startId
	 *            the start ID of the service command
	 * @param notifyIds
	 *            the notification IDs to confirm
	 * @return <code>true</code> if the request executed successfully
	 */
	public boolean confirmNotifications(int startId,
			String[] notifyIds) {
		return new ConfirmNotifications(this,
				startId, notifyIds).execute();
	}

	/**
	 * Request that a purchase be made using the Android Market Billing service.
	 * 
	 * @param productId
	 *            the product to purchase
	 * @return <code>true</code> if the request executed successfully
	 */
	public boolean requestPurchase(String productId) {
		return new PurchaseRequest(this, productId).execute();
	}

	/**
	 * Unbinds from the Android Market Billing service if currently bound. This
	 * does nothing if the service is not bound.
	 */
	public void unbindMarketService() {
		try {
			context.unbindService(this);
		} catch (IllegalArgumentException e) {
			// not bound
		}
	}
	
	/**
	 * Resolves through the BillingManager singleton rather than this instance, so callbacks go to
	 * whichever observer the manager currently returns.
	 */
	public BillingObserver getBillingObserver() {
		return BillingManager.getInstance().getObserver();
	}

}
