package lorlador.mobile.dani.IAB.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The purchases the user owns, as found by IabHelper.queryInventoryAsync.
 */
public class Inventory {
    private final List<Purchase> mPurchases = new ArrayList<>();

    void addPurchase(Purchase p) {
        mPurchases.add(p);
    }

    public List<Purchase> getAllPurchases() {
        return new ArrayList<>(mPurchases);
    }
}
