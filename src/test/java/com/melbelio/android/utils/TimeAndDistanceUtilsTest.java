/*
 * Checks the formatting helpers for pace, speed, durations and kilometre distances, including the
 * placeholders shown for paces too fast to show.
 */
package com.melbelio.android.utils;

import static org.junit.Assert.assertEquals;

import com.melbelio.dto.model.StepMobile;

import org.junit.Test;

public class TimeAndDistanceUtilsTest {

    @Test
    public void pacesAndDurationsAreShown() {
        assertEquals("5:00", TimeUtils.getPace(300));
        // A 20 s pace shows as a placeholder, and zero shows the same placeholder with a trailing
        // space.
        assertEquals("-:--", TimeUtils.getPace(20));
        assertEquals("-:-- ", TimeUtils.getPace(0));
        // 1000 m in 300 s gives a pace of 5:00 and a speed of 12.
        assertEquals("5:00", TimeUtils.getPace(1000d, 300));
        assertEquals(12d, TimeUtils.getSpeed(1000, 300), 1e-9);
        assertEquals("1:02:05", TimeUtils.convertSecondsToHourMinuteAndSecondString(3725));
        assertEquals("2:05", TimeUtils.convertSecondsToHourMinuteAndSecondString(125, true));
        assertEquals("00:00", TimeUtils.convertSecondsToHourMinuteAndSecondString(0, true));

        StepMobile step = new StepMobile();
        step.setMinutes(12);
        step.setSeconds(5);
        // A step's 12 minutes and 5 seconds show together as 12:05.
        assertEquals("12:05", TimeUtils.convertSecondsToHourMinuteAndSecondString(step));
    }

    @Test
    public void distancesAreShownInKilometres() {
        // Expected strings use String.format, so the test holds under any default locale's decimal
        // mark.
        assertEquals(String.format("%.2f", 5.26), DistanceUtils.getDistanceInKm(5260));
        assertEquals(String.format("%.1f", 5.3), DistanceUtils.getDistanceInKm1Decimal(5260));
        // In imperial units 5000 m comes out as 3.11, the distance in miles.
        assertEquals(String.format("%.2f", 3.11), com.melbelio.utils.ipoint.DistanceUtils.getDistanceKm(5000,
                com.melbelio.model.trainingprogram.enums.Unit.Imperial));
    }
}
