/*
 * Checks MilaLiaApi's text formatters: ages relative to now, stepping from just now through
 * minutes, hours and days to years, and a length in seconds shown as minutes and seconds.
 */
package cn.milalia.biz;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MilaLiaApiTest {

    @Test
    public void timesAgoStepUpFromMinutesToYearsAndDurationsAreMinutesAndSeconds() {
        long now = System.currentTimeMillis();
        assertEquals("Just now", MilaLiaApi.formatTimeAgo(now - 30000));
        // Each offset sits just at a unit's edge: 3,599,000 ms is one second short of an hour, 49
        // hours reads as 2 days, 400 days as a year, and 605 seconds as 10:05.
        assertEquals("59 minutes ago", MilaLiaApi.formatTimeAgo(now - 3599000));
        assertEquals("1 hour ago", MilaLiaApi.formatTimeAgo(now - 3600000));
        assertEquals("2 days ago", MilaLiaApi.formatTimeAgo(now - 49 * 3600000L));
        assertEquals("1 year ago", MilaLiaApi.formatTimeAgo(now - 400 * 86400000L));
        assertEquals("10:05", MilaLiaApi.formatDuration(605));
    }
}
