/*
 * Before each test method, builds a fresh AppDriver and a launched MainActivity whose startup
 * services have already run.
 */
package com.drarovex.koreatech.sleepingchild;

import com.drarovex.koreatech.sleepingchild.main.Activities.MainActivity;

import org.junit.Before;

/** Tests that start from the main screen. */
public abstract class AppTestBase {
    protected AppDriver driver;
    protected MainActivity main;

    @Before
    public void launch() throws Exception {
        driver = new AppDriver();
        main = driver.launchMain();
    }
}
