/*
 * Adapts PurchaseProcessor to ResultConsumer: each accepted result is cast and passed to
 * processPurchases along with a new ResultPair of two empty lists.
 */
package unnamed;

import java.util.ArrayList;

public final class PurchaseResultHandler implements ResultConsumer {
    public final PurchaseProcessor processor;

    public PurchaseResultHandler(PurchaseProcessor processor) {
        this.processor = processor;
    }

    @Override
    public final void accept(final Object obj) {
        com.android.billingclient.api.d result = (com.android.billingclient.api.d) obj;
        ResultPair emptyPurchases = new ResultPair((Object) new ArrayList(), (Object) new ArrayList());
        this.processor.processPurchases(result, emptyPurchases);
    }
}
