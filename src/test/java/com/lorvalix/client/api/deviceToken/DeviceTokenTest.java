/*
 * Registers an Android device id and an iPhone device id for a newly created fan and checks that
 * each call returns true. Registering the Android id a second time must also succeed, and
 * StandIn.connectionsOpenedBy must count fewer than three connections opened by that repeat call.
 */
package com.lorvalix.client.api.deviceToken;

import static org.junit.Assert.assertTrue;

import com.lorvalix.standin.StandIn;

import org.junit.Test;

public class DeviceTokenTest {

    @Test
    public void registersTheDevicesOfTheLoggedInFan() throws Exception {
        StandIn.newFan("Dora");
        assertTrue(DeviceToken.registerAndroid("reg-id-1"));
        assertTrue(DeviceToken.registerIPhone("reg-id-2"));
        assertTrue(StandIn.connectionsOpenedBy(() -> assertTrue(DeviceToken.registerAndroid("reg-id-1"))) < 3);
    }
}
