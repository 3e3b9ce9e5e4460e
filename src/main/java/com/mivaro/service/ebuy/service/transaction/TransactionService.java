/*
 * Holds the number of items in the shopping cart in memory. It does nothing on the application
 * lifecycle calls, and the count is never negative.
 */
package com.mivaro.service.ebuy.service.transaction;

import com.mivaro.service.ebuy.SNApplication;
import com.mivaro.service.ebuy.service.base.SuningService;

/**
 * 购物车服务：购物车里的商品件数。
 */
public class TransactionService implements SuningService {

    private int cartQuantity;

    @Override
    public void onApplicationCreate(SNApplication application) {
    }

    @Override
    public void onApplicationExit(SNApplication application) {
    }

    @Override
    public void onApplicationDestroy(SNApplication application) {
    }

    public int getCartQuantity() {
        return cartQuantity;
    }

    public void setCartQuantity(int cartQuantity) {
        // Negative counts are clamped, e.g. -3 is stored as 0.
        this.cartQuantity = Math.max(0, cartQuantity);
    }
}
