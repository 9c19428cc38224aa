/*
 * Runs store billing and reports purchases to the app server. isBillingSupported asks the billing
 * service, whose answer returns through ControllerObserver into onBillingSupported and unlocks
 * requestPurchase. A purchase records the calling web view and any PurchaseInfo for the item, then
 * asks the store. When the store reports a purchase, createOrder sends it to the server through a
 * PurchaseSender. onRequestFinished then shows messages, calls JavaScript in the registered web
 * views, notifies PurchaseInfo listeners and drops the purchase from the pending list.
 */
package com.jalvedex.billing;

import android.content.Context;

import com.jalvedex.ActivityHelper;
import com.jalvedex.Core;
import com.jalvedex.purchase.PurchaseInfo;
import com.jalvedex.purchase.PurchaseListener;
import com.jalvedex.utils.JsonUtils;
import com.jalvedex.utils.Logger;
import com.jalvedex.utils.ReflectUtils;
import com.jalvedex.web.ImageRequestListener;
import com.jalvedex.web.WebRequest;
import com.jalvedex.web.WebViewController;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillingController extends BillingBase implements ImageRequestListener {
	/**
	 * Created lazily by resendFailedPurchases; while it is null, new orders are not tracked for
	 * resending.
	 */
	private PendingPurchases pendingPurchases;
	private boolean billingSupported = false;
	private BillingService billingService;
	/**
	 * Maps local item ids to store ids, as read by mapItemId.
	 */
	private HashMap itemIds = new HashMap();
	/**
	 * Holds weak references, so registered web views can still be garbage collected; cleared
	 * references stay in the list and are skipped when notifying.
	 */
	private Vector webViews = new Vector();
	private String pendingItemId = null;
	
	private ControllerObserver observer;
	
	/**
	 * Item id → the PurchaseInfo passed to requestPurchase, or null when the caller passed
	 * something else; used to reach listeners once the server answers.
	 */
	private HashMap requestsByItemId = new HashMap();
	
	public BillingController(Context context) {
		this.billingService = new BillingService(context);
		this.observer = new ControllerObserver(this, context, this);
	}
	
	/**
	 * Calls transactionFinished in every web view that is still alive and is a WebViewController,
	 * passing the order id, the item id and 1.
	 */
	private void notifyTransactionFinished(String orderId, String itemId) {
		int size = webViews.size();
		if (size > 0) {
			for (int i=0; i<size; i++) {
				if (((WeakReference)webViews.get(i)).get() != null && ((WeakReference)webViews.get(i)).get() instanceof WebViewController) {
					if (Logger.debugEnabled) {
						Logger.debug("call js: transaction finished");
					}
					((WebViewController)((WeakReference)webViews.get(i)).get()).callJavascript(ReflectUtils.format("transactionFinished('%s', '%s', %d);",  orderId, itemId, 1));
				}
			}
		}
	}
	
	private void notifyCancelled(String itemId) {
		ActivityHelper.showMessage("You've cancled the payment");
	}
	
	@Override
	public BillingObserver getObserver() {
		return observer;
	}
	
	/**
	 * Each failed purchase gets its own sender, with this controller as listener, so its server
	 * reply also goes through onRequestFinished.
	 */
	private void sendFailedPurchases() {
		Purchase[] purchases = pendingPurchases.getFailedPurchases();
		if (Logger.debugEnabled) {
			Logger.debug("failed purchase %d", purchases.length);
		}
		for (int i=0; i<purchases.length; i++) {
            if (Logger.debugEnabled) {
            	Logger.debug("send failed purchase %d,url: %s", purchases[i].getRequestId(), purchases[i].getUrl());
            }
			PurchaseSender sender = new PurchaseSender(purchases[i]);
			sender.setListener(this);
			sender.send(true);
		}
	}
	
	@Override
	public String mapItemId(String localId) {
		if (itemIds.containsKey(localId))
			return (String)itemIds.get(localId);
		return null;
	}
	
	/**
	 * On the first call, this also starts a billing-support check and creates the pending list for
	 * appId. Later calls only resend.
	 */
	@Override
	public void resendFailedPurchases(int appId) {
		if (pendingPurchases == null) {
			isBillingSupported();
			pendingPurchases = new PendingPurchases(appId);
		}
		sendFailedPurchases();
	}
	
	/**
	 * Each request unbinds the previous service and creates a new one on the caller's context.
	 * billingSupported becomes true only after the observer has reported support, so without an
	 * earlier check the user sees the refusal message.
	 */
	@Override
	public void requestPurchase(Context context, Object webView, String itemId) {
		if (billingService != null) {
			billingService.unbindMarketService();
			billingService = null;
		}
		billingService = new BillingService(context);
		if (billingSupported) {
			addWebView(webView);
			// The same object may be a PurchaseInfo; storing null still marks the item as
			// requested, so createOrder picks it up.
			requestsByItemId.put(itemId, webView instanceof PurchaseInfo ? webView : null);
			String billingId = mapItemId(itemId);
			if (billingId != null) {
				billingService.requestPurchase(billingId);
			} else {
				billingService.requestPurchase(itemId);
				Logger.debug("start purchse with raw itemid :%s",itemId);
			}
		} else {
			ActivityHelper.showMessage("You are not allowed to make payments!");
		}
    }
	
	/**
	 * Only a user cancel gets feedback here. Successful purchases arrive later through the
	 * purchase-state path and createOrder.
	 */
	public void onPurchaseResponse(PurchaseRequest request, ResponseCode responseCode) {
		if (responseCode != ResponseCode.RESULT_OK) {
			if (responseCode == ResponseCode.RESULT_USER_CANCELED) {
				notifyCancelled(request.itemId);
			}
		}
	}
	
	@Override
	public void onRequestFinished(WebRequest request) {
		// The server reply is parsed into a JSON object whose status field decides between
		// handling the payments and showing the error text.
		JSONObject obj = JsonUtils.toJsonObject(JsonUtils.decode(ReflectUtils.format(request.getResponseText(), null)));
		if (Logger.debugEnabled) {
			Logger.debug("request purchase result: %s", obj.toString());
		}
		PurchaseSender sender = (PurchaseSender)request;
		// A non-negative status means the reply lists payments. Each PURCHASED one shows a message
		// and notifies the web views.
		if (obj.optInt("status") >= 0) {
			try {
				JSONArray array = obj.getJSONArray("payments");
				for (int i=0; i<array.length(); i++) {
					JSONObject payment = (JSONObject)array.get(i);
					String orderId = payment.optString("orderId");
					String itemId = payment.optString("itemId");
					PurchaseState state = PurchaseState.fromIndex(payment.getInt("state"));
					if (state == PurchaseState.PURCHASED) {
						ActivityHelper.showMessage(Core.getString("bill_purchase") + " " + payment.optString("itemname"));
						notifyTransactionFinished(orderId, itemId);
					}
					// Listeners are reached only when requestPurchase stored a PurchaseInfo for
					// this item. A payment status above 0 counts as success, with tid and receipt
					// copied over; anything else reports failure with code 0.
					if (requestsByItemId.containsKey(itemId) && requestsByItemId.get(itemId) != null) {
						if (payment.optInt("status") > 0) {
							((PurchaseInfo)requestsByItemId.get(itemId)).setTid(payment.optString("tid", null));
							((PurchaseInfo)requestsByItemId.get(itemId)).setReceipt(payment.optString("receipt", null));
							PurchaseListener listener = ((PurchaseInfo)requestsByItemId.get(itemId)).getListener();
							if (listener != null) listener.onPurchased((PurchaseInfo)requestsByItemId.get(itemId));
						} else {
							PurchaseListener listener = ((PurchaseInfo)requestsByItemId.get(itemId)).getListener();
							if (listener != null) listener.onPurchaseFailed((PurchaseInfo)requestsByItemId.get(itemId), 0, null);
						}
						// Removed after notifying, so a second payment for the same item in a
						// later reply finds no listener.
						requestsByItemId.remove(itemId);
					}
				}
				// Any reply with status ≥ 0 removes the sent purchase from the pending list,
				// whatever its individual payments say.
				if (pendingPurchases !=null){
					pendingPurchases.removeById(sender.getPurchase().getRequestId());
				}
			} catch (JSONException e) {
				Logger.error("failed to finish purchase: %s", e);
			}
		} else {
			// With a negative status, the error text is shown only when it is non-empty.
			if (obj.optString("error") != null && obj.optString("error").length() > 0) {
				ActivityHelper.showMessage(obj.optString("error"));
			}
		}
	}

	@Override
	public void onRequestProgress(WebRequest request, int receivedLength) {}


	/**
	 * Compares by identity with live references, so registering the same view twice adds it only
	 * once.
	 */
	@Override
	public synchronized void addWebView(Object webView) {
		for (int i=0; i<webViews.size(); i++) {
			if (((WeakReference)webViews.get(i)).get() == webView) return;
		}
		webViews.add(new WeakReference(webView));
	}

	/**
	 * Collects the PurchaseInfo entries (or nulls) that requestPurchase stored for these items, so
	 * the server reply can reach their listeners. The purchase is then sent and, if the pending
	 * list exists, recorded so it can be resent if it fails.
	 */
	@Override
	public void createOrder(String orderId, String orderPrice,
			ArrayList ids) {
		HashMap idsAndListeners = new HashMap();
		Iterator iter = ids.iterator();
		while (iter.hasNext()) {
			String itemId = (String)iter.next();
			if (requestsByItemId.containsKey(itemId))
				idsAndListeners.put(itemId, requestsByItemId.get(itemId));
		}
		Purchase purchase = new Purchase(orderId, orderPrice, idsAndListeners);
		PurchaseSender sender = new PurchaseSender(purchase);
		sender.setListener(this);
		sender.send(true);
		if (pendingPurchases != null) {
			pendingPurchases.add(purchase);
		}
	}
	
	/**
	 * Called through ControllerObserver when the billing service reports whether billing is
	 * supported; this flag decides whether requestPurchase proceeds.
	 */
	public void onBillingSupported(boolean supported) {
		Logger.info("on billing support : %s", supported);
		this.billingSupported = supported;
	}

	/**
	 * Returns whether the check request ran; the actual support flag arrives separately through
	 * onBillingSupported.
	 */
	@Override
	public boolean isBillingSupported() {
		return billingService.checkBillingSupported();
	}

}
