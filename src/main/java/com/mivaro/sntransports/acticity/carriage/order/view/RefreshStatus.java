package com.mivaro.sntransports.acticity.carriage.order.view;

/**
 * A refresh signal for one order tab: the tab type and whether it is (or should start) refreshing.
 */
public class RefreshStatus {
    private OrderFragmentType type;
    private boolean refresh;

    public RefreshStatus(OrderFragmentType type, boolean refresh) {
        this.type = type;
        this.refresh = refresh;
    }

    public OrderFragmentType getType() {
        return type;
    }

    public boolean isRefresh() {
        return refresh;
    }
}
