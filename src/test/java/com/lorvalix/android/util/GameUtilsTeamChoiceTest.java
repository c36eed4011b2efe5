/*
 * Checks that GameUtils.doesTeamListContainTeam matches a team by its id rather than by object
 * identity. A listed id counts as contained, while an unlisted id or an empty list gives false.
 */
package com.lorvalix.android.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorvalix.client.dto.teams.Team;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

/** The game screen follows the away team when the fan follows it, else the home team. */
public class GameUtilsTeamChoiceTest {

    private static Team team(int id) {
        Team t = new Team();
        t.setId(id);
        return t;
    }

    @Test
    public void aFollowedTeamIsFoundByIdNotByObject() {
        // The list's team(1030) and the searched team(1030) are two separate objects, so this
        // passes only if ids are compared.
        assertTrue(GameUtils.doesTeamListContainTeam(Arrays.asList(team(101), team(1030)), team(1030)));
        assertFalse(GameUtils.doesTeamListContainTeam(Arrays.asList(team(101)), team(103)));
        assertFalse(GameUtils.doesTeamListContainTeam(Collections.<Team>emptyList(), team(103)));
    }
}
