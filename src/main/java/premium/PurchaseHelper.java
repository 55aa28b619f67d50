/*
 * Wraps a Play Billing client built once per helper, with the helper as its purchase listener.
 * Each purchase call opens a connection and queries the one product, and setup or lookup failures
 * go straight to the outer listener. Flow results arrive at onPurchasesUpdated, which forwards
 * every result; the type from the latest purchase call decides whether a date is written.
 */
package premium;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.common.collect.ImmutableList;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Buys one product: connects, looks up the product, launches the billing flow. The outcome goes to
 * the listener; a bought "fullAppConsumable" also stores its date, which MainActivity counts seven days from.
 */
public class PurchaseHelper implements PurchasesUpdatedListener {
    private final Activity activity;
    private final PurchasesUpdatedListener listener;
    private final BillingClient billingClient;
    /**
     * Set by each purchase call and read when a result arrives, so it reflects the most recent
     * call.
     */
    private String type;

    public PurchaseHelper(Activity activity, PurchasesUpdatedListener listener) {
        this.activity = activity;
        this.listener = listener;
        // Registering this object as the client's listener routes flow results through
        // onPurchasesUpdated below before the outer listener sees them.
        billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
    }

    public void purchase(String productId, String type) {
        this.type = type;
        // Every call starts a connection; the product query runs only after setup succeeds.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    // Setup errors are reported with the client's own result and no purchases.
                    listener.onPurchasesUpdated(billingResult, null);
                    return;
                }
                QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(ImmutableList.of(
                        QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType(BillingClient.ProductType.INAPP).build())).build();
                billingClient.queryProductDetailsAsync(params, (result, list) -> {
                    // An error code and an empty list are both reported as ITEM_UNAVAILABLE, so
                    // the listener cannot tell a failed query from an unknown id.
                    if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || list.isEmpty()) {
                        listener.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE).build(), null);
                        return;
                    }
                    // Only the first product detail is used; the flow's outcome comes back through
                    // onPurchasesUpdated.
                    billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setProductDetailsParamsList(ImmutableList.of(
                            BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(list.get(0)).build())).build());
                });
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Only an OK result with a purchase list counts; the state check below skips purchases
        // that are not yet PURCHASED.
        if ("fullAppConsumable".equals(type) && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    // Each purchased item writes the same key, so the stored value comes from the
                    // last one, formatted as yyyy-MM-dd HH:mm:ss.
                    activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).edit().putString("fullAppConsumablePurchaseDate",
                            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date())).apply();
                }
            }
        }
        // Every result, bought or not, reaches the outer listener after any date has been written.
        listener.onPurchasesUpdated(billingResult, purchases);
    }
}
