/*
 * Checks the text Utils.calculatePCTValue gives for several win and loss counts, including no
 * games at all.
 */
package com.lorvalix.android;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The PCT column of a team's standings: the share of wins among wins and losses. */
public class TeamStandingsPctTest {

    @Test
    public void pctKeepsFourCharactersOfThePercentage() {
        // 10 of 15 is 66.666...%, cut to four characters rather than rounded.
        assertEquals("66.6%", Utils.calculatePCTValue(10, 5));
        assertEquals("9.09%", Utils.calculatePCTValue(1, 10));
        assertEquals("0.0%", Utils.calculatePCTValue(0, 2));
        assertEquals("100%", Utils.calculatePCTValue(3, 0));
        assertEquals("0.0%", Utils.calculatePCTValue(0, 0));
    }
}
