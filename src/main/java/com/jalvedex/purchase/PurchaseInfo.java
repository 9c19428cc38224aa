package com.jalvedex.purchase;

/**
 * A purchase the caller waits for: handed to requestPurchase in place of the web view, it gets the
 * server's transaction id and receipt and tells its listener.
 */
public class PurchaseInfo {
	private final PurchaseListener listener;
	private String tid;
	private String receipt;

	public PurchaseInfo(PurchaseListener listener) {
		this.listener = listener;
	}

	public PurchaseListener getListener() {
		return listener;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getReceipt() {
		return receipt;
	}

	public void setReceipt(String receipt) {
		this.receipt = receipt;
	}
}
