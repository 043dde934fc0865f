/*
 * Checks IPoint's vdot, pace and time predictions, TimeUtil's formatting and the Cooper
 * conversions against fixed reference numbers, with round trips that recompute an input from the
 * value derived from it.
 */
package com.melbelio.utils.ipoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.melbelio.model.trainingprogram.enums.Target;

import org.junit.Test;

public class IPointTest {

    @Test
    public void vdotComesFromTheBestRaceAndPredictsItBack() {
        // 5 km in 20:00 is 15 km/h on the 5000 m formula.
        double vdot = IPoint.calculateVDotMax(1200, 5000);
        assertEquals(50.03, vdot, 0.01);
        // Predicting the 5 km time back from that vdot returns 1200 s within a second.
        assertEquals(1200, IPoint.calc5kTime(vdot), 1);
        // 10 km in 40:00 predicts the same 10 km time again.
        assertEquals(2400, (int) IPoint.calc10KTime(IPoint.calculateVDotMax(2400, 10000)));
        assertEquals(4800, (int) IPoint.calc10KTime(IPoint.calculateVDotMax(4800, 10000)));
        // A 1000 m race in 300 s gives a vdot of 0.
        assertEquals(0d, IPoint.calculateVDotMax(300, 1000), 0);
    }

    @Test
    public void pacesFollowTargetAndVdot() {
        assertEquals(274.11, IPoint.getPace(Target.EPace, 50, 0), 0.01);
        assertEquals(237.49, IPoint.getPace(Target.TPace, 50, 0), 0.01);
        // For this call the last argument adds half its value, so 10 adds 5 s to the interval
        // pace.
        assertEquals(219.81 + 5, IPoint.getPace(Target.IPace, 50, 10), 0.01);
        assertEquals(IPoint.getPace(Target.EPace, 50, 0), IPoint.getPace(Target.WarmUp, 50, 0));
        // Walk at vdot 70 has a pace of 660 s, while Rest has no pace at all.
        assertEquals(660d, IPoint.getPace(Target.Walk, 70, 0), 0);
        assertNull(IPoint.getPace(Target.Rest, 50, 0));
        assertEquals(0d, IPoint.calcPace(Target.Walk, 50d), 0);

        // T-pace at vdot 50 is 237.49 s, shown as 3:57 up to 247 s, 4:07; the last argument is
        // returned only for a target without a pace.
        assertEquals("3:57 - 4:07", IPoint.getPaceAsString(Target.TPace, 50d, "x"));
        assertEquals("", IPoint.getPaceAsString(Target.NoGoal, 50d, "x"));
        assertEquals("x", IPoint.getPaceAsString(Target.Rest, 50d, "x"));
    }

    @Test
    public void timesAndPacesAreFormatted() {
        assertEquals("1:02:05", TimeUtil.ConvertSecondsToHourMinuteAndSecondString(3725));
        assertEquals("1:02", TimeUtil.ConvertSecondsToHourAndMinuteString(3725));
        assertEquals("62:05", TimeUtil.ConvertSecondsToMinuteAndSecondString(3725));
        assertNull(TimeUtil.ConvertSecondsToHourMinuteAndSecondString(0));
        assertEquals("5:05", TimeUtil.getPace(305.7));
        // A pace of 3600 s is shown as an empty string.
        assertEquals("", TimeUtil.getPace(3600d));
        // 3000 s over 10000 m is 300 s per km.
        assertEquals(300d, TimeUtil.getPace(3000, 10000), 0);
        // 300 s and a 10 s width give the range 5:00 - 5:10.
        assertEquals("5:00 - 5:10", TimeUtil.getPaceToAndFrom(300d, 10));
    }

    @Test
    public void cooperDistanceAndTenKTimeConvert() {
        // 3000 m in the Cooper test converts to a 10 km time near 2558 s, which converts back to
        // about 3000 m.
        int tenK = Cooper.calculate10K(3000);
        assertEquals(2558, tenK, 2);
        assertEquals(3000, Cooper.calculateCooperDistanceFrom10k(tenK), 5);
        assertEquals(IPoint.calculateVDotMax(tenK, 10000), IPoint.calculateVdotFromCooper(3000));
    }
}
