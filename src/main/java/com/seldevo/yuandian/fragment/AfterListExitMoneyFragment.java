/*
 * Refund list; it sends TYPE_EXIT_MONEY, value 0, as the service type.
 */
package com.seldevo.yuandian.fragment;

/**
 * 售后列表：退款
 */
public class AfterListExitMoneyFragment extends AfterServiceListFragment {

    @Override
    protected int getServiceType() {
        return TYPE_EXIT_MONEY;
    }
}
