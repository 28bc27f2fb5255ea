package com.telvalia.atragedy;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsFromTheLauncherWithFiveTabs() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.telvalia.atragedy");
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        RadioGroup tabs = activity.findViewById(R.id.rg_tab);
        String[] names = {"通勤班车", "包车", "旅游", "城际拼车", "我的"};
        assertEquals(names.length, tabs.getChildCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((RadioButton) tabs.getChildAt(i)).getText().toString());
        }
    }
}
