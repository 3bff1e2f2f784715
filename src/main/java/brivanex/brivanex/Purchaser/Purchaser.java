/*
 * Wraps the Google Play Billing client in a process-wide singleton that loads product details,
 * starts the subscription purchase and keeps the remove-advertisement flag in
 * RemoveAdvertisementRepository in step with what the user owns. Construction builds the client
 * and starts connecting; once setup reports OK, details for the "remove_advertisement" in-app
 * product and the "dam_basic" subscription are fetched into fields that the price getter and the
 * purchase launcher read. New purchases arrive through purchasesUpdatedListener and are
 * acknowledged, and refreshOwnedPurchases queries both product types. A failed setup or a
 * disconnect leads to reconnects with doubling delays, and billing outcomes are logged as
 * analytics events.
 */
package brivanex.brivanex.Purchaser;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.List;

import brivanex.brivanex.AlertSystem;
import brivanex.brivanex.DAMApplication;
import brivanex.brivanex.R;
import brivanex.brivanex.Repositories.RemoveAdvertisementRepository;

public class Purchaser {
    private static final String LOG_TAG = "Purchaser";
    /**
     * Created on the first getInstance call and then kept for the life of the process; later calls
     * ignore the context they pass.
     */
    private static Purchaser instance = null;
    private BillingClient billingClient;
    /**
     * Filled asynchronously after setup succeeds and null until the "dam_basic" details arrive;
     * both the price getter and the purchase launcher depend on it.
     */
    private ProductDetails basicSubscriptionProductDetails;
    /**
     * Holds the "remove_advertisement" in-app product details once that query returns.
     */
    private ProductDetails removeAdvertisementProductDetails;
    RemoveAdvertisementRepository removeAdvertisementRepository;

    public static Purchaser getInstance(Context context) {
        if (instance == null) {
            // The application context is passed so the singleton doesn't hold on to whichever
            // activity called first; the repository is looked up with the caller's context.
            instance = new Purchaser(context.getApplicationContext(), RemoveAdvertisementRepository.getInstance(context));
        }
        return instance;
    }

    private Purchaser(Context context, RemoveAdvertisementRepository removeAdvertisementRepository) {
        // enablePendingPurchases lets the client report purchases that aren't paid yet; such
        // purchases reach handlePurchase but are skipped there because their state is not
        // PURCHASED.
        billingClient = BillingClient.newBuilder(context)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
        // Connecting starts at once, but product details are requested only when setup finishes
        // with OK, so the details fields are null until then.
        billingClient.startConnection(new MyBillingClientStateListener());
        this.removeAdvertisementRepository = removeAdvertisementRepository;
    }

    /**
     * Receives the outcome of purchase flows started by launchBillingFlow. On OK each purchase
     * goes to handlePurchase and the event is logged, while OK with a null list, a user cancel and
     * any other code are only logged, each under its own event name.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener =
            (billingResult, purchases) -> {
                Log.d(LOG_TAG, billingResult.toString());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if (purchases != null) {
                        for (Purchase purchase : purchases) {
                            handlePurchase(purchase);
                        }
                        logBillingResult("purchaser_ok_and_not_null", billingResult);
                    } else {
                        logBillingResult("purchaser_ok_but_null", billingResult);
                    }
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                    logBillingResult("purchaser_user_cancelled_purchase", billingResult);
                } else {
                    logBillingResult("purchaser_unknown_update", billingResult);
                }
            };

    /**
     * Only purchases in the PURCHASED state that aren't yet acknowledged are acknowledged; pending
     * or already acknowledged ones are left alone. The flag is set inside the acknowledgement
     * callback, and only for the product id "remove_advertisement"; a "dam_basic" purchase is
     * acknowledged here but the flag waits for refreshOwnedPurchases.
     */
    private void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = billingResult -> {
                    for (String productId : purchase.getSkus()) {
                        switch (productId) {
                            case "remove_advertisement":
                                removeAdvertisementRepository.setRemoveAdvertisement(true);
                                break;
                        }
                    }
                };
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
            }
        }
    }

    /**
     * Recomputes the remove-advertisement flag from the purchases the store reports as owned. Two
     * queries run side by side, in-app products on terminal 0 and subscriptions on terminal 1.
     * Each sets its terminal true when its product id appears and marks it assigned after an OK
     * response. When both are marked, the flag becomes their OR: no "remove_advertisement" but an
     * active "dam_basic" gives false || true = true, and owning neither gives false, which clears
     * an earlier flag. If either query returns a non-OK code, the flag is left as it was.
     */
    public void refreshOwnedPurchases() {
        Log.d(LOG_TAG, "Refresh owned purchases.");
        AsyncOrCallback removeAdvertisementAsyncOrCallback = new AsyncOrCallback(removeAdvertisement -> {
            Log.d(LOG_TAG, "Remove advertisement: " + removeAdvertisement);
            removeAdvertisementRepository.setRemoveAdvertisement(removeAdvertisement);
        });

        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.SkuType.INAPP).build(), new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                Log.d(LOG_TAG, billingResult.toString());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    for (Purchase purchase : list) {
                        for (String productId : purchase.getProducts()) {
                            switch (productId) {
                                case "remove_advertisement":
                                    removeAdvertisementAsyncOrCallback.setTerminalValue(0, true);
                                    break;
                            }
                        }
                    }
                    // The terminal is marked only on OK and only after the loop, so the value set
                    // above is already in place if this mark triggers the callback.
                    removeAdvertisementAsyncOrCallback.markTerminalAsAssigned(0);
                }
            }
        });
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.SkuType.SUBS).build(), new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                Log.d(LOG_TAG, billingResult.toString());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    for (Purchase purchase : list) {
                        for (String productId : purchase.getProducts()) {
                            switch (productId) {
                                case "dam_basic":
                                    removeAdvertisementAsyncOrCallback.setTerminalValue(1, true);
                                    break;
                            }
                        }
                    }
                    // Whichever of the two queries answers second triggers the callback, so the
                    // order of the responses doesn't matter.
                    removeAdvertisementAsyncOrCallback.markTerminalAsAssigned(1);
                }
            }
        });
    }

    /**
     * Asks for the details of the one in-app product and keeps the matching entry; a null list
     * leaves the field as it was.
     */
    private void queryInAppPurchases() {
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        productList.add(QueryProductDetailsParams.Product.newBuilder()
                .setProductId("remove_advertisement")
                .setProductType(BillingClient.ProductType.INAPP)
                .build());
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();
        billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                if (productDetailsList != null) {
                    for (ProductDetails product : productDetailsList) {
                        if (product.getProductId().equals("remove_advertisement")) {
                            removeAdvertisementProductDetails = product;
                        }
                    }
                }
            }
        });
    }

    /**
     * The same lookup for the "dam_basic" subscription, whose details drive both the price shown
     * and the purchase flow. A null list is logged, while an empty list just leaves the field
     * unchanged.
     */
    private void querySubscriptions() {
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        productList.add(QueryProductDetailsParams.Product.newBuilder()
                .setProductId("dam_basic")
                .setProductType(BillingClient.ProductType.SUBS)
                .build());
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();
        billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                if (productDetailsList != null) {
                    for (ProductDetails product : productDetailsList) {
                        if (product.getProductId().equals("dam_basic")) {
                            basicSubscriptionProductDetails = product;
                        }
                    }
                } else {
                    logBillingResult("purchaser_product_details_list_is_null", billingResult);
                }
            }
        });
    }

    /**
     * Reads the price from the "dam_basic" subscription details: the formatted price of the first
     * pricing phase of its first offer. If the details haven't arrived yet, the null dereference
     * is turned into UnableToGetPriceException.
     */
    public String getRemoveAdvertisementPrice() throws UnableToGetPriceException {
        try {
            return basicSubscriptionProductDetails.getSubscriptionOfferDetails()
                    .get(0)
                    .getPricingPhases()
                    .getPricingPhaseList()
                    .get(0)
                    .getFormattedPrice();
        } catch (NullPointerException e) {
            throw new UnableToGetPriceException();
        }
    }

    /**
     * Starts the purchase of the "dam_basic" subscription using its first offer. The result
     * returned here only tells whether the flow could start; the purchase itself arrives later in
     * purchasesUpdatedListener. OK and a user cancel are only logged, every other code is logged
     * and shown as a toast with its own message, and while the subscription details haven't loaded
     * the user is told that billing isn't ready yet.
     */
    public void initiateRemoveAdvertisementPurchase(Activity activity, AlertSystem alertSystem) {
        if (basicSubscriptionProductDetails != null) {
            List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
            productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                    // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                    .setProductDetails(basicSubscriptionProductDetails)
                    // to get an offer token, call ProductDetails.getSubscriptionOfferDetails()
                    // for a list of offers that are available to the user
                    .setOfferToken(basicSubscriptionProductDetails.getSubscriptionOfferDetails().get(0).getOfferToken())
                    .build());
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetailsParamsList)
                    .build();

            BillingResult billingResult = billingClient.launchBillingFlow(activity, billingFlowParams);
            Bundle params = new Bundle();
            params.putString("billing_result", billingResult.toString());
            switch (billingResult.getResponseCode()) {
                case BillingClient.BillingResponseCode.OK:
                    logBillingResult("purchaser_ok", billingResult);
                    break;
                case BillingClient.BillingResponseCode.USER_CANCELED:
                    logBillingResult("purchaser_user_cancelled", billingResult);
                    break;
                case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                    logBillingResult("purchaser_service_unavailable", billingResult);
                    alertSystem.showToast(R.string.billing_error_service_unavailable);
                    break;
                case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                    logBillingResult("purchaser_billing_unavailable", billingResult);
                    alertSystem.showToast(R.string.billing_error_billing_unavailable);
                    break;
                case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                    logBillingResult("purchaser_item_unavailable", billingResult);
                    alertSystem.showToast(R.string.billing_error_item_unavailable);
                    break;
                case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                    logBillingResult("purchaser_developer_error", billingResult);
                    alertSystem.showToast(R.string.billing_error_developer_error);
                    break;
                case BillingClient.BillingResponseCode.ERROR:
                    logBillingResult("purchaser_error", billingResult);
                    alertSystem.showToast(R.string.billing_error_error);
                    break;
                case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                    logBillingResult("purchaser_item_already_owned", billingResult);
                    alertSystem.showToast(R.string.billing_error_item_already_owned);
                    break;
                case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                    logBillingResult("purchaser_item_not_owned", billingResult);
                    alertSystem.showToast(R.string.billing_error_item_not_owned);
                    break;
                case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
                    logBillingResult("purchaser_service_timeout", billingResult);
                    alertSystem.showToast(R.string.billing_error_service_timeout);
                    break;
                case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                    logBillingResult("purchaser_feature_not_supported", billingResult);
                    alertSystem.showToast(R.string.billing_error_feature_not_supported);
                    break;
                case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                    logBillingResult("purchaser_service_disconnected", billingResult);
                    alertSystem.showToast(R.string.billing_error_service_disconnected);
                    break;
                default:
                    logBillingResult("purchaser_default", billingResult);
                    alertSystem.showToast(R.string.billing_error_unknown);
                    break;
            }
        } else {
            DAMApplication.firebaseAnalytics.logEvent("purchaser_store_not_ready", new Bundle());
            alertSystem.showToast(R.string.billing_error_billing_not_yet_ready);
        }
    }

    /**
     * Tracks the connection state of the billing client. Every setup result other than OK, and
     * every disconnect, schedules a new startConnection with a delay that doubles on each attempt.
     * The same listener instance is reused, so the retry count carries over; on OK the two
     * product-detail queries are issued.
     */
    private class MyBillingClientStateListener implements BillingClientStateListener {
        private final int retryDelayMilliseconds = 1000;
        private final int MAX_RETRIES = 16;
        /**
         * Not reset after a successful setup, so the MAX_RETRIES limit covers all reconnects made
         * through this listener.
         */
        private int retries = 0;
        /**
         * Handler() without a looper argument binds to the looper of the thread that constructs
         * the Purchaser, so reconnects run on that thread.
         */
        private Handler reconnectionHandler = new Handler();

        @Override
        public void onBillingServiceDisconnected() {
            reconnect();
        }

        @Override
        public void onBillingSetupFinished(BillingResult billingResult) {
            // Every non-OK code is logged under its own event name and then followed by a
            // reconnect attempt.
            switch (billingResult.getResponseCode()) {
                case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                    logAndReconnect("purchaser_bsf_unavailable", billingResult);
                    break;
                case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                    logAndReconnect("purchaser_bsf_item_already_owned", billingResult);
                    break;
                case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                    logAndReconnect("purchaser_bsf_item_not_owned", billingResult);
                    break;
                case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
                    logAndReconnect("purchaser_bsf_service_timeout", billingResult);
                    break;
                case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                    logAndReconnect("purchaser_bsf_feature_not_supported", billingResult);
                    break;
                case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                    logAndReconnect("purchaser_bsf_service_disconnected", billingResult);
                    break;
                case BillingClient.BillingResponseCode.NETWORK_ERROR:
                    logAndReconnect("purchaser_bsf_network_error", billingResult);
                    break;
                case BillingClient.BillingResponseCode.USER_CANCELED:
                    logAndReconnect("purchaser_bsf_user_canceled", billingResult);
                    break;
                case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                    logAndReconnect("purchaser_bsf_item_unavailable", billingResult);
                    break;
                case BillingClient.BillingResponseCode.ERROR:
                    logAndReconnect("purchaser_bsf_error", billingResult);
                    break;
                case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                    logAndReconnect("purchaser_bsf_developer_error", billingResult);
                    break;
                case BillingClient.BillingResponseCode.OK:
                    // Both detail queries run on every successful setup, including one after a
                    // reconnect, which refreshes the stored ProductDetails.
                    queryInAppPurchases();
                    querySubscriptions();
                    logBillingResult("purchaser_billing_setup_finished", billingResult);
                    break;
                default:
                    logAndReconnect("purchaser_bsf_default", billingResult);
                    break;
            }
        }

        private void logAndReconnect(String eventName, BillingResult billingResult) {
            logBillingResult(eventName, billingResult);
            reconnect();
        }

        private void reconnect() {
            // Once 16 retries have been scheduled, further disconnects or failed setups schedule
            // nothing and the client stays disconnected.
            if (retries < MAX_RETRIES) {
                // The delay is 1000 ms times 2^retries: the first retry waits 1 s, the second 2 s,
                // and the sixteenth (retries = 15) 32,768,000 ms, about 9.1 hours, which still
                // fits in an int.
                int retryDelay = retryDelayMilliseconds * (int) Math.pow(2.0, (double) retries);
                reconnectionHandler.postDelayed(() -> {
                    billingClient.startConnection(MyBillingClientStateListener.this);
                }, retryDelay);
                // The counter rises when a retry is scheduled rather than when it runs, so the
                // next delay doubles even while this attempt is still pending.
                retries++;
            }
        }
    }

    /**
     * Every analytics event sent through here carries the numeric response code and the full
     * BillingResult text.
     */
    private void logBillingResult(String eventName, BillingResult billingResult) {
        Bundle bundle = getBillingResultBundle(billingResult);
        DAMApplication.firebaseAnalytics.logEvent(eventName, bundle);
    }

    private static Bundle getBillingResultBundle(BillingResult billingResult) {
        Bundle bundle = new Bundle();
        bundle.putInt("billing_result_response_code", billingResult.getResponseCode());
        bundle.putString("billing_result", billingResult.toString());
        return bundle;
    }

    /**
     * Ends the billing connection but leaves the static instance in place, so a later getInstance
     * returns this same object instead of building a new client.
     */
    public void destroy() {
        if (billingClient != null) {
            billingClient.endConnection();
        }
    }

    /**
     * Thrown by getRemoveAdvertisementPrice when the subscription price can't be read; as an inner
     * class it needs an enclosing Purchaser to be created.
     */
    public class UnableToGetPriceException extends Exception {
    }
}
