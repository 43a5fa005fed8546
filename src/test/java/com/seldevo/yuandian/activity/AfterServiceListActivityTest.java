package com.seldevo.yuandian.activity;

import android.widget.TextView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.seldevo.yuandian.R;
import com.seldevo.yuandian.ShopTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class AfterServiceListActivityTest extends ShopTestCase {

    @Test
    public void opensWithThreeTabs() throws Exception {
        final AfterServiceListActivity activity = Robolectric.setupActivity(AfterServiceListActivity.class);
        SmartTabLayout tabs = (SmartTabLayout) activity.findViewById(R.id.smart_tab_layout);
        assertEquals("退款", ((TextView) tabs.getTabAt(0)).getText().toString());
        assertEquals("换货", ((TextView) tabs.getTabAt(2)).getText().toString());
    }
}
