package com.evrilix.collect.view.activity;

import android.support.v4.view.ViewPager;

import com.evrilix.collect.AppTestCase;
import com.evrilix.collect.R;
import com.evrilix.collect.util.Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

public class LogInActivityTest extends AppTestCase {

    @Test
    public void seedUserLogsInAndSeesTheThreeTabs() throws Exception {
        MainActivity main = logIn();
        assertEquals("surveyor01", Utils.getSharedPreferences(RuntimeEnvironment.getApplication(), "userId"));
        assertEquals("org-1", Utils.getSharedPreferences(RuntimeEnvironment.getApplication(), "orgId"));
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        main.findViewById(R.id.image_settings).performClick();
        assertEquals(2, pager.getCurrentItem());
    }
}
