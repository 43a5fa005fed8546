/*
 * Return-goods list; it sends TYPE_EXIT_GOODS, value 1, the only type whose rows open details.
 */
package com.seldevo.yuandian.fragment;

/**
 * 售后列表：退货
 */
public class AfterListExitGoodsFragment extends AfterServiceListFragment {

    @Override
    protected int getServiceType() {
        return TYPE_EXIT_GOODS;
    }
}
