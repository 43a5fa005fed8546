/*
 * Exchange records list; it sends TYPE_EXCHANG_GOODS, value 2, as serviceType.
 */
package com.seldevo.yuandian.fragment;

/**
 * 售后列表：换货
 */
public class AfterListExchangGoodsFragment extends AfterServiceListFragment {

    @Override
    protected int getServiceType() {
        return TYPE_EXCHANG_GOODS;
    }
}
