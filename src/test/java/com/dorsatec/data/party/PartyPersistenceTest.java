/*
 * Checks that party relations persist: group membership stored as UserGroup rows, and route
 * positions attached through a route's collection. Both are read back through fresh().
 */
package com.dorsatec.data.party;

import static org.junit.Assert.assertEquals;

import com.dorsatec.DatabaseTest;
import com.dorsatec.kernel.TimeDuration;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class PartyPersistenceTest extends DatabaseTest {

    @Test
    public void groupMembersLoadBackThroughUserGroupRows() {
        User ann = user("Ann");
        User bob = user("Bob");
        Group group = new Group();
        group.setName("Clerks");
        save(group);
        // Membership exists only as UserGroup rows, and the group's user list is filled from them
        // on load.
        save(new UserGroup(ann, group), new UserGroup(bob, group));

        // The members come back in the order their rows were saved.
        assertEquals(Arrays.asList(ann, bob), fresh().find(Group.class, group.getGroupId()).getUsers());
    }

    @Test
    public void routePositionsLoadBackInPositionOrder() {
        User clerk = user("Clerk");
        Route route = new Route();
        route.setName(unique("route"));
        save(route);
        RoutePosition first = position(route, 0, "Review");
        first.setRouteTo(clerk);
        first.setTimeout(new TimeDuration(2, TimeUnit.DAYS));
        RoutePosition second = position(route, 1, "Approve");
        // The positions are never saved directly. They are added to the managed route's list
        // inside a transaction, and the commit writes them.
        em.getTransaction().begin();
        route.getPositions().add(first);
        route.getPositions().add(second);
        em.getTransaction().commit();

        Route loaded = fresh().find(Route.class, route.getRouteId());
        assertEquals("Approve", loaded.getLastPosition().getName());
        // The last position is numbered 1, so the next free number is 1 + 1 = 2.
        assertEquals(2, loaded.getNextPosition());
        assertEquals(clerk, loaded.getPositions().get(0).getRouteTo());
        // A timeout of 2 days equals 48 hours, so TimeDuration equality compares the length of
        // time and not the unit.
        assertEquals(new TimeDuration(48, TimeUnit.HOURS), loaded.getPositions().get(0).getTimeout());
    }

    /**
     * Builds a position linked to its route. The number decides its place in the route.
     */
    private static RoutePosition position(Route route, int number, String name) {
        RoutePosition position = new RoutePosition();
        position.setRoute(route);
        position.setRoutePosition(number);
        position.setName(name);
        return position;
    }
}
