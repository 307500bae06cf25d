// Stand-in for Google Play's billing service, which can't be reached here (under Robolectric the real
// client answers BILLING_UNAVAILABLE). It sells the game server stand-in's Google items at their
// prices, owns nothing but what is put in owned, and answers unpaid: its purchase screen comes back
// cancelled. The host hands it to BillingManager in place of the client that can't connect.
package standin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.InAppMessageParams;
import com.android.billingclient.api.InAppMessageResponseListener;
import com.android.billingclient.api.PriceChangeConfirmationListener;
import com.android.billingclient.api.PriceChangeFlowParams;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

/**
 * A BillingClient that reports itself always connected, lists catalog items tagged google as
 * SkuDetails, records consumed purchase tokens and drops them from owned, and throws on the newer
 * product, history, message and price-change calls.
 */
public class GooglePlay extends BillingClient {
    public final List<Purchase> owned = new ArrayList<>();
    public final List<String> consumed = new ArrayList<>();
    private final PurchasesUpdatedListener listener;

    public GooglePlay(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    @Override
    public boolean isReady() {
        // Always true, while the real client is ready only after startConnection has connected it.
        return true;
    }

    @Override
    public int getConnectionState() {
        return ConnectionState.CONNECTED;
    }

    /** No product details: the SDK then asks with SkuDetails. */
    @Override
    public BillingResult isFeatureSupported(String feature) {
        // Every feature is refused here, whatever is asked; the real client answers per feature.
        return result(BillingResponseCode.FEATURE_NOT_SUPPORTED);
    }

    /** The game server's items that Google sells, of the type asked for. */
    @Override
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> details = new ArrayList<>();
        try {
            for (String sku : params.getSkusList()) {
                String[] item = GameServer.CATALOG.get(sku);
                if (item == null || !Arrays.asList(item[4].split(",")).contains("google")
                        || !params.getSkuType().equals("subscription".equals(item[1]) ? SkuType.SUBS : SkuType.INAPP)) {
                    continue;
                }
                NumberFormat price = NumberFormat.getCurrencyInstance(Locale.US);
                price.setCurrency(Currency.getInstance(item[3]));
                details.add(new SkuDetails(new JSONObject().put("productId", sku).put("type", params.getSkuType())
                        .put("price", price.format(Integer.parseInt(item[2]) / 100.0))
                        .put("price_amount_micros", Integer.parseInt(item[2]) * 10000L).put("price_currency_code", item[3])
                        .put("title", item[0]).put("description", item[0]).put("skuDetailsToken", "token-" + sku).toString()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        listener.onSkuDetailsResponse(result(BillingResponseCode.OK), details);
    }

    /** The purchase screen: the player pays nothing, and it comes back cancelled. */
    @Override
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        System.out.println("host: shows Google Play's purchase screen, which answers cancelled");
        new Handler(Looper.getMainLooper()).post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null));
        return result(BillingResponseCode.OK);
    }

    @Override
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        // All owned purchases come back, whatever product type is asked, unlike the real client,
        // which lists only purchases of that type.
        listener.onQueryPurchasesResponse(result(BillingResponseCode.OK), new ArrayList<>(owned));
    }

    @Override
    public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
        listener.onQueryPurchasesResponse(result(BillingResponseCode.OK), new ArrayList<>(owned));
    }

    @Override
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        consumed.add(params.getPurchaseToken());
        owned.removeIf(p -> p.getPurchaseToken().equals(params.getPurchaseToken()));
        listener.onConsumeResponse(result(BillingResponseCode.OK), params.getPurchaseToken());
    }

    @Override
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        listener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK));
    }

    @Override
    public void startConnection(BillingClientStateListener listener) {
        // Setup finishes at once on the calling thread, where the real client binds to the Play
        // service and reports later.
        listener.onBillingSetupFinished(result(BillingResponseCode.OK));
    }

    @Override
    public void endConnection() {
    }

    @Override
    public BillingResult showInAppMessages(Activity activity, InAppMessageParams params, InAppMessageResponseListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void launchPriceChangeConfirmationFlow(Activity activity, PriceChangeFlowParams params, PriceChangeConfirmationListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams params, PurchaseHistoryResponseListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener listener) {
        throw new UnsupportedOperationException();
    }
}
