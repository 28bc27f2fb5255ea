/*
 * Launches the main screen and checks that its bottom tab group holds exactly five radio buttons
 * whose labels match the listed names in order.
 */
package com.telvalia.atragedy;

import static org.junit.Assert.assertEquals;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.junit.Test;

public class MainActivityTest extends AppTest {

    @Test
    public void startsFromTheLauncherWithFiveTabs() {
        MainActivity activity = launch();
        RadioGroup tabs = activity.findViewById(R.id.rg_tab);
        String[] names = {"通勤班车", "包车", "旅游", "城际拼车", "我的"};
        // Comparing the count first makes an extra or missing tab fail here, before the loop reads
        // past either end.
        assertEquals(names.length, tabs.getChildCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((RadioButton) tabs.getChildAt(i)).getText().toString());
        }
    }
}
