/*
 * Checks that with no member stored, LoadingDataActivity hands over to LoginActivity, as follow
 * confirms, and finishes itself.
 */
package com.taldevan.android.artfriend;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

    @Test
    public void withNoStoredMemberTheLauncherOpensSignIn() {
        LoadingDataActivity loading = Robolectric.buildActivity(LoadingDataActivity.class).setup().get();
        follow(loading, LoginActivity.class);
        assertTrue(loading.isFinishing());
    }
}
