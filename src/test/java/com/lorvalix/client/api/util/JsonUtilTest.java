/*
 * Checks that JsonUtil.getFromJSONCollection gives a list both for a JSON array and for a single
 * object.
 */
package com.lorvalix.client.api.util;

import static org.junit.Assert.assertEquals;

import com.lorvalix.client.dto.teams.League;

import java.util.List;

import org.junit.Test;

public class JsonUtilTest {

    @Test
    public void getFromJSONCollectionReadsAnArrayOrASingleObject() throws Exception {
        // The second object's "extra" field is not a League field, yet parsing still yields both
        // items.
        List<League> leagues = JsonUtil.getFromJSONCollection(
                "[{\"id\":1,\"name\":\"NFL\"},{\"id\":2,\"name\":\"MLS\",\"extra\":0}]", League.class);
        assertEquals(2, leagues.size());
        assertEquals("MLS", leagues.get(1).getName());

        List<League> single = JsonUtil.getFromJSONCollection("{\"id\":3,\"name\":\"NHL\"}", League.class);
        assertEquals(1, single.size());
        assertEquals(Integer.valueOf(3), single.get(0).getId());
    }
}
