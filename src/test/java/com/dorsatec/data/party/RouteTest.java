/*
 * Checks Route numbering and the routing rules of RoutePosition and ImportSetting in memory. Each
 * setter is called in turn, and the getters show which party wins at each step.
 */
package com.dorsatec.data.party;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.dorsatec.data.imports.FileImport;
import com.dorsatec.data.imports.ImportSetting;

import java.util.Arrays;

import org.junit.Test;

public class RouteTest {

    @Test
    public void nextPositionFollowsTheLastOne() {
        Route route = new Route();
        // A route with no positions starts numbering at 1.
        assertEquals(1, route.getNextPosition());
        RoutePosition last = new RoutePosition();
        last.setRoutePosition(3);
        route.setPositions(Arrays.asList(new RoutePosition(), last));
        // Only the last position in the list is consulted, so its number 3 gives 4. The first
        // position's default number plays no part.
        assertEquals(4, route.getNextPosition());
    }

    @Test
    public void routeToAndEscalateToPreferUserThenGroupThenRoute() {
        Route route = new Route();
        Group group = new Group();
        User user = new User();
        RoutePosition position = new RoutePosition();
        assertNull(position.getRouteTo());
        position.setRouteTo(route);
        // Each setter call is followed by a getter, which returns the party just set: route, then
        // group, then user.
        assertSame(route, position.getRouteTo());
        position.setRouteTo(group);
        assertSame(group, position.getRouteTo());
        position.setRouteTo(user);
        assertSame(user, position.getRouteTo());
        position.setEscalateTo(route);
        assertSame(route, position.getEscalateTo());
        position.setEscalateTo(group);
        assertSame(group, position.getEscalateTo());
        position.setEscalateTo(user);
        assertSame(user, position.getEscalateTo());
    }

    @Test
    public void importAllocatesToOnePartyAtATime() {
        // The allocation logic lives in ImportSetting, and FileImport serves only as a concrete
        // instance.
        ImportSetting setting = new FileImport();
        User user = new User();
        Group group = new Group();
        Route route = new Route();
        setting.setAllocateTo(user);
        assertSame(user, setting.getAllocateTo());
        setting.setAllocateTo(route);
        // Setting a route after a user leaves only the route among the parties, so setAllocateTo
        // replaces rather than adds.
        assertEquals(Arrays.asList(route), setting.getParties());
        setting.setAllocateTo(null);
        // A null allocation clears every kind of party.
        assertNull(setting.getAllocateTo());
        setting.getRoutes().add(route);
        setting.getGroups().add(group);
        setting.getUsers().add(user);
        // When the user, group and route lists are filled directly, the allocation getter returns
        // the user.
        assertSame(user, setting.getAllocateTo());
        // The party list is ordered users, then groups, then routes.
        assertEquals(Arrays.<Party>asList(user, group, route), setting.getParties());
    }
}
