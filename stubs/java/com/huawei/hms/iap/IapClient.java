// Stand-in for the Huawei IAP client: a store on this device that answers unpaid. Its environment is
// ready, its catalog is the products below, and its cashier (com.huawei.hms.activity.BridgeActivity)
// always comes back cancelled. A purchase result that reports success makes the product owned until it
// is consumed, as the store does.
package com.huawei.hms.iap;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.activity.BridgeActivity;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OrderStatusCode;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IapClient {
    public static final String EXTRA_RETURN_CODE = "returnCode";
    public static final String EXTRA_PURCHASE_DATA = "inAppPurchaseData";
    public static final String EXTRA_SIGNATURE = "inAppDataSignature";
    /** What the cashier is asked to sell. */
    public static final String EXTRA_PRODUCT_ID = "productId";
    public static final String EXTRA_DEVELOPER_PAYLOAD = "developerPayload";

    /** The store's products: id -> {name, price in micros, currency}. */
    private static final Map<String, String[]> CATALOG = new LinkedHashMap<>();
    /** Owned, unconsumed purchases: purchase token -> {purchase data, signature}. */
    private static final Map<String, String[]> OWNED = new LinkedHashMap<>();

    static {
        CATALOG.put("com.coolplay.zizouqi.gem60", new String[]{"60 Gems", "990000", "USD"});
        CATALOG.put("com.coolplay.zizouqi.gem300", new String[]{"300 Gems", "4990000", "USD"});
    }

    private final Activity activity;

    IapClient(Activity activity) {
        this.activity = activity;
    }

    public Task<IsEnvReadyResult> isEnvReady(boolean needLogin) {
        // Always ready with country "CN", whatever needLogin is and without checking any sign-in,
        // unlike HMS, which checks the device's HUAWEI ID account and region.
        return Task.forResult(new IsEnvReadyResult("CN"));
    }

    public Task<ProductInfoResult> obtainProductInfo(ProductInfoReq req) {
        List<ProductInfo> products = new ArrayList<>();
        for (String id : req.getProductIds()) {
            String[] product = CATALOG.get(id);
            if (product != null) {
                // Product details come only from the fixed CATALOG, and ids that are not in it are
                // dropped without error, unlike HMS, which looks them up among the app's products
                // configured in the store.
                products.add(new ProductInfo(id, req.getPriceType(), product[0], Long.parseLong(product[1]), product[2]));
            }
        }
        return Task.forResult(new ProductInfoResult(products));
    }

    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        if (!CATALOG.containsKey(req.getProductId())) {
            return Task.forException(new IapApiException(new Status(OrderStatusCode.ORDER_PRODUCT_NOT_EXIST, "product not exist", null)));
        }
        Intent cashier = new Intent(activity, BridgeActivity.class).putExtra(BridgeActivity.EXTRA_MODE, BridgeActivity.MODE_PAY)
                .putExtra(EXTRA_PRODUCT_ID, req.getProductId()).putExtra(EXTRA_DEVELOPER_PAYLOAD, req.getDeveloperPayload());
        return Task.forResult(new PurchaseIntentResult(new Status(OrderStatusCode.ORDER_STATE_SUCCESS, "", cashier)));
    }

    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        int returnCode = data.getIntExtra(EXTRA_RETURN_CODE, OrderStatusCode.ORDER_STATE_FAILED);
        String purchaseData = data.getStringExtra(EXTRA_PURCHASE_DATA);
        String signature = data.getStringExtra(EXTRA_SIGNATURE);
        if (returnCode == OrderStatusCode.ORDER_STATE_SUCCESS && purchaseData != null) {
            try {
                synchronized (OWNED) {
                    // The purchase becomes owned when the app parses its result here, not when the
                    // store completes the payment as in HMS.
                    OWNED.put(new InAppPurchaseData(purchaseData).getPurchaseToken(), new String[]{purchaseData, signature});
                }
            } catch (JSONException e) {
                returnCode = OrderStatusCode.ORDER_STATE_FAILED;
            }
        }
        return new PurchaseResultInfo(returnCode, purchaseData, signature, returnCode == 0 ? "" : "purchase not completed");
    }

    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        List<String> data = new ArrayList<>();
        List<String> signatures = new ArrayList<>();
        List<String> items = new ArrayList<>();
        synchronized (OWNED) {
            for (String[] owned : OWNED.values()) {
                data.add(owned[0]);
                signatures.add(owned[1]);
                try {
                    items.add(new InAppPurchaseData(owned[0]).getProductId());
                } catch (JSONException e) {
                    items.add("");
                }
            }
        }
        return Task.forResult(new OwnedPurchasesResult(data, signatures, items));
    }

    public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        synchronized (OWNED) {
            if (OWNED.remove(req.getPurchaseToken()) == null) {
                return Task.forException(new IapApiException(new Status(OrderStatusCode.ORDER_PRODUCT_NOT_OWNED, "product not owned", null)));
            }
        }
        return Task.forResult(new ConsumeOwnedPurchaseResult(OrderStatusCode.ORDER_STATE_SUCCESS));
    }
}
