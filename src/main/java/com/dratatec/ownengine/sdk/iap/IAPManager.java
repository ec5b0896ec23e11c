/*
 * Wraps the Google Play Billing client for in-app products: it registers product ids, fetches
 * their store details into a map of IAPData, launches purchases and forwards each purchase for
 * validation through SDKMethods. Initialzie builds the single instance, registers it as the
 * IAPListener and starts the billing connection. Purchases from onPurchasesUpdated or from the
 * recheck paths go through tryProsesPurchase, which stores lastSKU, lastToken, lastPayload and
 * fromBuy. The validation callbacks isSendIAPSuccess and isSendIAPFailed read those fields, so
 * only the most recently processed purchase is tracked. Loaded prices and confirmed purchases are
 * reported to native code through IAPDataFinish and IAPDataBought.
 */
package com.dratatec.ownengine.sdk.iap;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.dratatec.ownconnectsdk.IAPListener;
import com.dratatec.ownconnectsdk.SDKMethods;
import com.dratatec.ownengine.OwnActivity;
import com.dratatec.ownengine.sdk.firebase.RemoteConfigManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class IAPManager implements IAPListener,PurchasesUpdatedListener
{
	/**
	 * Set only by Initialzie, so getInstance returns null until Initialzie has run.
	 */
	private static IAPManager Instance = null;
	public static IAPManager getInstance()
	{
		return Instance;
	}
	private String packageName = "";
	private String apiKey = "";
	/**
	 * Stays "-1" unless setMyGameId is called, and is sent with every purchase validation request.
	 */
	private String myGameId = "-1";
    /**
     * Overwritten by each tryProsesPurchase call; the validation callbacks use them to find the
     * item and the token to consume.
     */
    private String lastSKU,lastToken,lastPayload;
    private ValidatedBoughtIAP listenerBought = null;

    public void setListenerBought(ValidatedBoughtIAP listener){
        listenerBought = listener;
    }
	private BillingClient mBillingClient;
	/**
	 * The last purchase passed to tryProsesPurchase, handed to listenerBought when a validation
	 * from a buy succeeds.
	 */
	private Purchase mPurchaseData = null;
	/**
	 * Set true on setup finished and false on disconnect; doQueryPendingItem and queryItem use it
	 * to decide whether to query now or defer.
	 */
	private boolean billingServiceIsConnected;
	/**
	 * Each string here is removed from every fetched product title before it is stored.
	 */
	private String[] clearName;
	/**
	 * Product ids still waiting for a details query; cleared only after a successful query that
	 * returned a list.
	 */
	private ArrayList<String> pendingIapId;
	private OwnActivity activity;
	/**
	 * Holds at most one deferred query; a second doQueryPendingItem call before the connection
	 * finishes replaces the first task.
	 */
	private Runnable pendingTask = null;
	/**
	 * Remembers whether the last processed purchase came from a buy flow (true) or an ownership
	 * recheck (false), which isSendIAPSuccess uses to choose between consuming and marking bought.
	 */
	private boolean fromBuy = false;
	/**
	 * Keyed by product id; entries are created by addItemToQuery or queryItem and are never
	 * removed.
	 */
	private HashMap<String,IAPData> dataIAP = new HashMap<String,IAPData>();

	/**
	 * Must be called once before any other use; it creates the instance and makes it receive the
	 * validation callbacks from SDKMethods.
	 */
	public static void Initialzie(OwnActivity activity, String packageName, String[] clearName, String apiKey)
	{
		Instance = new IAPManager(activity,packageName,clearName,apiKey);
		SDKMethods.Instance.setIapListener(Instance);
	}
	public void setMyGameId(String myGameId){
		this.myGameId = myGameId;
	}
	private IAPManager(OwnActivity activity, String packageName, String[] clearName, String apiKey)
	{
		this.activity = activity;
		this.packageName = packageName;
		this.clearName = clearName;
        this.apiKey = apiKey;
		myGameId = "-1";
		pendingIapId = new ArrayList<String>();
		billingServiceIsConnected = false;

        // setListener(this) routes purchase results to onPurchasesUpdated, and
        // enablePendingPurchases lets the client report pending purchases.
        mBillingClient = BillingClient.newBuilder(activity).enablePendingPurchases().setListener(this).build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // The flag is set whatever response code the setup returned, so deferred work runs
                // even after a failed setup.
                billingServiceIsConnected = true;
                if(pendingTask != null){
                    // The deferred query runs on a new thread and the slot is cleared so it runs
                    // once.
                    new Thread(pendingTask).start();
                    pendingTask = null;
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
				billingServiceIsConnected = false;
            }
        });
	}

	/**
	 * Registers a product without querying the store; repeated ids are ignored, keeping the first
	 * isForever value, which later decides whether a purchase is consumed or kept.
	 */
	public void addItemToQuery(final String iapId, boolean isForever){
		IAPData data = dataIAP.get(iapId);
		if(data == null)
        {
			data = new IAPData(iapId, isForever);
            dataIAP.put(iapId, data);
			pendingIapId.add(iapId);
		}
	}
	/**
	 * Queries details for every id collected by addItemToQuery, either at once if connected or
	 * after the connection finishes.
	 */
	public void doQueryPendingItem(){
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try{
                    SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
                    // Passes the shared pending list itself, not a copy.
                    builder.setSkusList(pendingIapId).setType(BillingClient.SkuType.INAPP);
                    mBillingClient.querySkuDetailsAsync(builder.build(), new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                            // Response code 0 is the billing library's OK code; any other code
                            // leaves the items unloaded and the pending list intact.
                            if(billingResult.getResponseCode() == 0){
                                if(list != null){
                                    for(SkuDetails details : list)
                                    {
                                        final String iapId = details.getSku();
                                        String price = details.getPrice();
                                        IAPData data = dataIAP.get(iapId);
                                        if(data != null)
                                        {
                                            // Micros are millionths of the currency unit, so a
                                            // price of 1.99 arrives as 1990000.
                                            data.setPriceData(details.getPriceCurrencyCode(),details.getPriceAmountMicros());
                                            data.setPrice(price,details.getPriceCurrencyCode());
                                            String title = details.getTitle();
                                            String desc = details.getDescription();
                                            // For example a title "Gems (My Game)" with clearName
                                            // "(My Game)" is stored as "Gems ".
                                            for(String clearName:clearName)
                                                title = title.replace(clearName, "");
                                            data.setTitle(title);
                                            data.setDesc(desc);
                                            data.setSkuDetails(details);
                                            data.setFinishLoaded(true);
                                            // Tells native code this product's details are ready,
                                            // with the formatted price string.
                                            IAPDataFinish(iapId,price);
                                        }
                                    }
                                    // Cleared only here, after a successful response with a list,
                                    // so ids missing from the response are dropped as well.
                                    pendingIapId.clear();
                                }
                            }

                        }
                    });
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
        // Run the query once the billing service is connected
        if(billingServiceIsConnected)
        {
            new Thread(task).start();
        }
        else
        {
            pendingTask = task;
        }
    }
	/**
	 * Only acts for ids not yet in the map; while disconnected it just queues the id for a later
	 * doQueryPendingItem.
	 */
	public void queryItem(final String iapId, boolean isForever)
	{
		IAPData data = dataIAP.get(iapId);
		if(data == null)
        {
			data = new IAPData(iapId, isForever);
            dataIAP.put(iapId, data);
			if(!billingServiceIsConnected){
				pendingIapId.add(iapId);
				return;
			}


			final ArrayList<String> iapSkuList = new ArrayList<String>();
			iapSkuList.add(iapId);
			// Batches ids queued earlier into the same request, so one query loads them all.
			if(pendingIapId.size() > 0){
				for(String id : pendingIapId){
					iapSkuList.add(id);
				}
				pendingIapId.clear();
			}


			new Thread(new Runnable() {
				@Override
				public void run() {
					try{
						SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
						builder.setSkusList(iapSkuList).setType(BillingClient.SkuType.INAPP);
						mBillingClient.querySkuDetailsAsync(builder.build(), new SkuDetailsResponseListener() {
							@Override
							public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
								if(billingResult.getResponseCode() == 0){
									if(list != null){
										for(SkuDetails details : list)
										{
											final String iapId = details.getSku();
											String price = details.getPrice();
											IAPData data = dataIAP.get(iapId);
											if(data != null)
											{
												// This path stores the formatted price but does not
												// call setPriceData, so micros data is set only by
												// doQueryPendingItem.
												data.setPrice(price,details.getPriceCurrencyCode());
												String title = details.getTitle();
												String desc = details.getDescription();
												for(String clearName:clearName)
													title = title.replace(clearName, "");
												data.setTitle(title);
												data.setDesc(desc);
												data.setSkuDetails(details);
												data.setFinishLoaded(true);
												IAPDataFinish(iapId,price);
											}
										}
                                    }
								}

							}
						});
					}catch (Exception e){

					}
				}
			}).start();
		}
	}
	/**
	 * Returns an empty string until the product's details have loaded.
	 */
	public String getIAPDataTitle(String iapId){
		IAPData data = dataIAP.get(iapId);
		String titlePrice = "";
		if(data != null && data.isFinishLoaded())
			titlePrice = data.getTitle();
		return titlePrice;
	}
	public String getIAPDataDesc(String iapId){
		IAPData data = dataIAP.get(iapId);
		String titlePrice = "";
		if(data != null && data.isFinishLoaded())
			titlePrice = data.getDesc();
		return titlePrice;
	}

    /**
     * Returns "N/A" for a null or unregistered id. When the stored price is still "N/A" it starts
     * a background query and returns the current value at once, so a caller sees the fetched price
     * only on a later call.
     */
    public String getIAPDataPrice(final String iapID){
		if(iapID == null)
			return "N/A";
		final IAPData data = dataIAP.get(iapID);
		String titlePrice = "N/A";
		if(data != null)
		{
			if(data.getPrice().compareTo("N/A") == 0){
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        List<String> iapSkuList = new ArrayList<String>();
                        iapSkuList.add(iapID);
                        SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
                        builder.setSkusList(iapSkuList).setType(BillingClient.SkuType.INAPP);
                        mBillingClient.querySkuDetailsAsync(builder.build(), new SkuDetailsResponseListener() {
                            @Override
                            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                                if(billingResult.getResponseCode() == 0){
                                    if(list != null){
                                        for(SkuDetails details : list)
                                        {
                                            String price = details.getPrice();
                                            data.setPrice(price,details.getPriceCurrencyCode());
                                        }
                                    }
                                }
                            }
                        });
                    }
                }).start();
            }
			titlePrice = data.getPrice();
		}
		return titlePrice;
    }
	/**
	 * Reprocesses the first owned purchase of this id as if it came from a buy, which resends it
	 * for validation.
	 */
	public void recheckTokenSignature(String iapId){
        // queryPurchases is the billing library's synchronous query of owned purchases; a null
        // list means nothing to process.
        Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
        List<Purchase> purchases = purchasesResult.getPurchasesList();
        if(purchases == null)
            return;
        for(Purchase purchase : purchases)
        {
            if(purchase.getSku().compareTo(iapId) == 0){
                tryProsesPurchase(purchase, true);
                return;
            }
        }
	}
	/**
	 * If the product is already owned, the purchase is resent for validation instead of starting a
	 * new purchase. Otherwise the billing flow is launched when store details are loaded. The
	 * requesting flag keeps repeated taps from resending while a validation is in progress; the
	 * failure callback clears it.
	 */
	public void buyIAP(final String iapId){
	    try{
	    	final IAPData item = dataIAP.get(iapId);
	    	boolean exist = getTokenAndPayLoad(iapId,false) != null;
	    	if(item != null && exist){
	    		if(!item.isRequesting())
				{
				    item.setRequesting(true);
					recheckTokenSignature(iapId);
				}
			}
	    	if(!exist){
	    		if(item.getSkuDetails() == null){
	    			// With no details and a disconnected client, it reconnects and launches the
	    			// flow from the setup callback.
	    			if(!mBillingClient.isReady()){
                        mBillingClient.startConnection(new BillingClientStateListener() {
                            @Override
                            public void onBillingSetupFinished(BillingResult billingResult) {
                                if(billingResult.getResponseCode() == 0)
                                {
                                    BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(item.getSkuDetails()).build();
                                    mBillingClient.launchBillingFlow(activity, flowParams);
								}
                            }

                            @Override
                            public void onBillingServiceDisconnected() {

                            }
                        });
                    }
					else{
    					queryItem(item.getIapID(),item.isForever());
					}
				}
                else
                {
                    // The purchase result comes back asynchronously through onPurchasesUpdated.
                    BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(item.getSkuDetails()).build();
                    mBillingClient.launchBillingFlow(activity, flowParams);
                }
			}
        }
        catch(Exception e){e.printStackTrace();}
    }

	/**
	 * Returns null for unknown ids rather than creating an entry.
	 */
	public IAPData getIAPData(String idalias){
		if(dataIAP.containsKey(idalias))
			return dataIAP.get(idalias);
		return null;
	}
	/**
	 * Consumption is asynchronous, so the result is always false; success is reported later
	 * through IAPDataBought.
	 */
	private boolean tryConsume(String token, String payload)
    {
        try{
            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(token)
                            .setDeveloperPayload(payload)
                            .build();

            mBillingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {

                    if(billingResult.getResponseCode() == 0){
                        IAPDataBought();
                    }
                }
            });
        }
        catch(Exception e){e.printStackTrace();}
        return false;
    }
	/**
	 * Returns the token and developer payload of an owned purchase of iapId, or null when none is
	 * owned or the list is null.
	 */
	private String[] getTokenAndPayLoad(String iapId,boolean isConsume)
    {
        Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
        List<Purchase> purchases = purchasesResult.getPurchasesList();
        if(purchases == null)
            return null;
        // The last matching purchase wins
        String[] tokenAndPayload = null;
        for(Purchase purchase : purchases)
        {
            if(purchase.getSku().compareTo(iapId) == 0){
                tokenAndPayload = new String[]{purchase.getPurchaseToken(),purchase.getDeveloperPayload()};
            }
        }
        return tokenAndPayload;
    }
	/**
	 * Returns the cached flag. When it is false it starts a recheck, so true appears only on a
	 * later call, after a successful validation with fromBuy false has set it.
	 */
	public boolean recekBoughtIAP(final String id)
	{
		final IAPData data = dataIAP.get(id);
		if(data != null)
		{
			if(!data.isBought())
				recekBoughtItem(id,false);
			return data.isBought();
		}
		return false;
	}


	/**
	 * Always returns false; owned purchases matching id are reprocessed on the UI thread with
	 * fromBuy false, so a successful validation marks the item bought instead of consuming it.
	 */
	public boolean recekBoughtItem(final String id, boolean isConsume)
    {
        String[] result = getTokenAndPayLoad(id,isConsume);
        if(result != null)
        {
            activity.runOnUiThread(new Runnable() {
                public void run()
                {
                    Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
                    List<Purchase> purchases = purchasesResult.getPurchasesList();
                    if(purchases == null)
                        return;
                    for(Purchase purchase : purchases)
                    {
                        if(purchase.getSku().compareTo(id) == 0){
                            tryProsesPurchase(purchase, false);
                        }
                    }
                }
            });
        }
        return false;
    }
	/**
	 * Implemented in the native library; called when product details load and when a purchase is
	 * delivered.
	 */
	public native void IAPDataFinish(String iapID,String price);
	public native void IAPDataBought();

	@Override
	public void isSendIAPSuccess(JSONArray jsonArray) {
		try{
			IAPData data = dataIAP.get(lastSKU);
			if(data != null){
                data.setRequesting(false);
                if(fromBuy){

                    if(listenerBought != null){
                        listenerBought.onSuccess(mPurchaseData);
                    }
                    if(!data.isForever()){
                        data.setBought(false);
                        tryConsume(lastToken,lastPayload);
                    }
                    else{
                        IAPDataBought();
                    }
                }
                else
                {
                    data.setBought(true);
                }
            }
		}catch (Exception e){e.printStackTrace();}
	}

	@Override
	public void isSendIAPFailed(String s) {
		if(s.compareTo("eiap1") == 0)
			return;

		if(lastSKU != null){
			IAPData data = dataIAP.get(lastSKU);
	        if(data != null)
                data.setRequesting(false);
        }

	}

	/**
	 * The remaining listener callbacks are required by IAPListener and do nothing here.
	 */
	@Override
	public void loadIAPData(JSONArray jsonArray) {

	}

	@Override
	public void isGetIAPDataFailed(String s) {

	}

	@Override
	public void isCekTokenRefundSuccess(JSONArray jsonArray) {

	}

	@Override
	public void isCekTokenRefundFailed(String s) {

	}

	@Override
	public void notifySuccessRefundSuccess(JSONArray jsonArray) {

	}

	@Override
	public void notifySuccessRefundFailed(String s) {

	}

	/**
	 * Acknowledges the purchase if needed, turns the stored formatted price into an integer amount
	 * and a currency symbol, records the purchase as the last one, then sends it for validation on
	 * the UI thread.
	 */
	public void tryProsesPurchase(final Purchase mPurchaseData, final boolean fromBuy){
		this.fromBuy = fromBuy;
		final String purchaseData = mPurchaseData.getOriginalJson();
		final String dataSignature = mPurchaseData.getSignature();
        final String sku = mPurchaseData.getSku();
        final String purchaseToken = mPurchaseData.getPurchaseToken();
        final String developerPayload = mPurchaseData.getDeveloperPayload();
        boolean acknowledge = mPurchaseData.isAcknowledged();
        // The acknowledgement result is not checked; validation is sent either way.
        if(!acknowledge){
            AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build();
            mBillingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {

                }
            });
        }
        int FHarga = 0;
		String FCurrency = "";

		String price = "0";
		try{

            price = dataIAP.get(sku).getPrice();
        // Split the formatted price into its digits and its currency symbol
        String harga = "";
        String symbol = "";
        // Digits are kept, spaces, commas and dots are dropped, and any other character goes to
        // the symbol, so "Rp 15.000" gives 15000 and "Rp", and "$1.99" gives 199 and "$".
        for (int i=0;i<price.length(); i++)
        {
            if (Character.isDigit(price.charAt(i))) {
                harga += price.charAt(i);
            } else {
                if (price.charAt(i) == ' ' || price.charAt(i) == ',' || price.charAt(i) == '.') {

                } else {
                    symbol += price.charAt(i);
                }
            }
        }
        FCurrency = symbol;
		// A price with no digits, such as "N/A", throws here and sets the currency to "FAILED N/A"
		// with amount 0; an unknown sku throws earlier and gives "FAILED 0".
		FHarga = Integer.parseInt(harga);
		}catch (Exception e){
			FCurrency = "FAILED " + price;
		}
		lastSKU = sku;
		lastToken = purchaseToken;
		lastPayload = developerPayload;
        this.mPurchaseData = mPurchaseData;

        RemoteConfigManager.getInstance().getBoolean("cek_iap_cpp");

		final int fHarga = FHarga;
        final String fCurrency = FCurrency;
		// A buy uses sendIAP and a recheck uses sendIAPWithoutLoading; both results arrive in
		// isSendIAPSuccess or isSendIAPFailed.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
                if(fromBuy)
                    SDKMethods.Instance.sendIAP(purchaseData, dataSignature, apiKey, myGameId, sku,fHarga,fCurrency,lastToken);
                else
                    SDKMethods.Instance.sendIAPWithoutLoading(purchaseData, dataSignature, apiKey, myGameId, sku, fHarga,fCurrency,lastToken);
            }
		});
	}

	@Override
	public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
		// Every purchase in a successful update is processed as a buy; since each call overwrites
		// the shared last-purchase fields, the callbacks see the last one processed.
		if(billingResult.getResponseCode() == 0 && list != null){
			for(Purchase purchase : list)
            {
                tryProsesPurchase(purchase, true);
			}
		}
	}
}
