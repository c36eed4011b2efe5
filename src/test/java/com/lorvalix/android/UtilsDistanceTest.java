/*
 * Checks Utils.distanceBetweenTwoPointsInMiles against known distances to within a hundredth of a
 * mile.
 */
package com.lorvalix.android;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UtilsDistanceTest {

    @Test
    public void distancesAreGreatCircleMiles() {
        // One degree of latitude along a meridian is about 69.09 miles.
        assertEquals(69.09, Utils.distanceBetweenTwoPointsInMiles(40, -75, 41, -75), 0.01);
        assertEquals(82.94, Utils.distanceBetweenTwoPointsInMiles(39.9526, -75.1652, 40.7484, -73.9857), 0.01);
        // A degree of longitude shrinks with the cosine of the latitude.
        assertEquals(34.54, Utils.distanceBetweenTwoPointsInMiles(60, 10, 60, 11), 0.01);
        // The same point given twice yields 0.
        assertEquals(0, Utils.distanceBetweenTwoPointsInMiles(39.05, -75, 39.05, -75), 0.01);
    }
}
