/*
 * Wraps a BillingClient for buying one in-app product at a time. launchPurchase stores the kind,
 * connects, looks up the product and starts the billing flow on the UI thread. Play Billing then
 * calls onPurchasesUpdated, which treats each completed purchase by the stored kind. A consumable
 * is consumed and timestamped in preferences; any other purchase is acknowledged if it is not yet.
 * Afterward the result goes to the activity if the activity is itself a PurchasesUpdatedListener.
 */
package he;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.common.collect.ImmutableList;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Buys a product through Play Billing. A consumable (kind "...Consumable") is consumed and its time
 * noted under "<kind>PurchaseDate" (the home screen opens the full app for seven days from it);
 * any other purchase is acknowledged. The purchase is then handed on to the activity when that
 * listens for purchases.
 */
public class PurchaseHelper implements PurchasesUpdatedListener {
    private final Context context;
    private final Activity activity;
    private final BillingClient billingClient;
    /**
     * Set on each launch and read when the result arrives, so the result is always handled under
     * the kind of the most recent launch.
     */
    private String kind = "";

    public PurchaseHelper(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
        // This object registers itself as the purchases listener, so every result of a flow
        // started here returns to onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(context).enablePendingPurchases().setListener(this).build();
    }

    public void launchPurchase(String productId, String kind) {
        this.kind = kind;
        // A connection is started on every launch, and the query runs only after setup reports OK.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // When setup fails, nothing reaches the user apart from this log line.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    Log.d("PurchaseHelper", "billing unavailable: " + billingResult.getDebugMessage());
                    return;
                }
                // The product is always queried as an in-app product, never as a subscription.
                QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                        .setProductList(ImmutableList.of(QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(productId)
                                .setProductType(BillingClient.ProductType.INAPP)
                                .build()))
                        .build();
                billingClient.queryProductDetailsAsync(params, (result, detailsList) -> {
                    // An unknown product id gives an empty list, so no flow starts.
                    for (ProductDetails details : detailsList) {
                        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                .setProductDetailsParamsList(ImmutableList.of(BillingFlowParams.ProductDetailsParams.newBuilder()
                                        .setProductDetails(details)
                                        .build()))
                                .build();
                        // This callback may run off the main thread, so the flow is launched on
                        // the activity's UI thread.
                        activity.runOnUiThread(() -> billingClient.launchBillingFlow(activity, flowParams));
                    }
                });
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // A cancelled or failed purchase returns here, before the activity is told anything.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) return;
        for (Purchase purchase : purchases) {
            // Pending and other states are skipped; only completed purchases are consumed or
            // acknowledged.
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) continue;
            // The kind decides the treatment: "weekConsumable" is consumed, while "premium" is
            // acknowledged.
            if (!kind.endsWith("Consumable")) {
                // Acknowledgement is sent only for purchases not yet acknowledged.
                if (!purchase.isAcknowledged()) {
                    billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                            result -> Log.d("PurchaseHelper", "acknowledged: " + result.getResponseCode()));
                }
                continue;
            }
            // Consuming lets the same product be bought again; the callback only logs.
            billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                    (result, token) -> Log.d("PurchaseHelper", "consumed: " + result.getResponseCode()));
            // The timestamp has the shape "yyyy-MM-dd HH:mm:ss", stored under the kind plus
            // "PurchaseDate", such as "weekConsumablePurchaseDate".
            String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
            context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit()
                    .putString(kind + "PurchaseDate", date).apply();
        }
        // The activity is told after this class has handled the list, and it gets the same result
        // and purchases, including ones skipped above.
        if (activity instanceof PurchasesUpdatedListener) {
            ((PurchasesUpdatedListener) activity).onPurchasesUpdated(billingResult, purchases);
        }
    }
}
