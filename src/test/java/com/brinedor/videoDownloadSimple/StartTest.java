/*
 * Checks that AppStart.showScreens starts both screens and prints each one as a "== Name" heading
 * with its view ids as "#id"; the printout doubles as the failure message.
 */
package com.brinedor.videoDownloadSimple;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void bothScreensStartAndArePrinted() throws Exception {
        String screens = AppStart.showScreens();
        assertTrue(screens, screens.contains("== SearchActivity") && screens.contains("#search_view_gosearch"));
        assertTrue(screens, screens.contains("== WebActivity") && screens.contains("#web_btn_check_url"));
    }
}
