/*
 * Persists one step of a route, backed by table route_position. Each step records its position
 * number, an optional timeout, a distribution method and escalation flags. A step routes to at
 * most one user, group or route and escalates to at most one. Each of these parties is a separate
 * lazy column, and getRouteTo and getEscalateTo pick the first non-null one. The owning route is
 * stored twice: as the writable routeId column and as a read-only Route relation. setRoute keeps
 * the two in step.
 */
package com.dorsatec.data.party;

import com.dorsatec.data.Audit;
import com.dorsatec.data.TimeDurationUserType;
import com.dorsatec.kernel.TimeDuration;
import com.dorsatec.kernel.marshal.Exclude;
import com.dorsatec.utils.Identifiable;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.Type;
import org.hibernate.annotations.TypeDef;

@Entity
@Audit
@Table(name = "route_position")
@TypeDef(name = "duration", typeClass = TimeDurationUserType.class)
public class RoutePosition implements Serializable, Identifiable
{
    private static final long serialVersionUID = -8281613340998489305L;

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    private int routePositionId;

    /**
     * This is the column actually written for the owner, because the route relation below is not
     * insertable or updatable.
     */
    private Integer routeId;

    /**
     * Matches the index column name that Route uses to order its positions list, and
     * Route.getNextPosition reads it to number new steps.
     */
    private int routePosition;
    private String name;

    /**
     * Converted through the duration type declared on the class.
     */
    @Type(type="duration")
    private TimeDuration timeout;
    private boolean last;

    // Party
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "routeToUserId", referencedColumnName = "userId")
    private User routeToUser;
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "routeToGroupId", referencedColumnName = "groupId")
    private Group routeToGroup;
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "routeToRouteId", referencedColumnName = "routeId")
    private Route routeToRoute;

    // Escalate To
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "escalateToUserId", referencedColumnName = "userId")
    private User escalateToUser;
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "escalateToGroupId", referencedColumnName = "groupId")
    private Group escalateToGroup;
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "escalateToRouteId", referencedColumnName = "routeId")
    private Route escalateToRoute;

    private boolean escalateNext;
    private boolean escalatePrev;
    private boolean escalateFirst;
    /**
     * Boxed, so it can be null when the setting was never given.
     */
    private Boolean sendNotification;

    @Transient
    private Party routeTo;
    @Transient
    private Party escalateTo;

    /**
     * Stored as the enum constant name, not as its ordinal.
     */
    @Enumerated(EnumType.STRING)
    private DistributionMethod distribution;

    /**
     * Read-only view of the owner. Changing it alone writes nothing, so persistence depends on
     * routeId.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "routeId", referencedColumnName = "routeId", insertable = false, updatable = false)
    @Exclude
    private Route route;

    public RoutePosition()
    {
    }

    /**
     * Sets the relation and copies its id together. A null route clears both. setRouteId by itself
     * leaves this relation unchanged.
     */
    public void setRoute(Route route)
    {
        this.route = route;
        this.routeId = route == null ? null : route.getRouteId();
    }

    public Integer getRouteId()
    {
        return routeId;
    }

    public void setRouteId(Integer routeId)
    {
        this.routeId = routeId;
    }

    public int getRoutePosition()
    {
        return routePosition;
    }

    public void setRoutePosition(int routePosition)
    {
        this.routePosition = routePosition;
    }

    public boolean isLast()
    {
        return last;
    }

    public void setLast(boolean last)
    {
        this.last = last;
    }

    /**
     * Returns routePositionId boxed as an Integer.
     */
    public Serializable getId()
    {
        return getRoutePositionId();
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public TimeDuration getTimeout()
    {
        return timeout;
    }

    public void setTimeout(TimeDuration timeout)
    {
        this.timeout = timeout;
    }

    public User getRouteToUser()
    {
        return routeToUser;
    }

    public void setRouteToUser(User routeToUser)
    {
        this.routeToUser = routeToUser;
    }

    public Group getRouteToGroup()
    {
        return routeToGroup;
    }

    public void setRouteToGroup(Group routeToGroup)
    {
        this.routeToGroup = routeToGroup;
    }

    public Route getRouteToRoute()
    {
        return routeToRoute;
    }

    public void setRouteToRoute(Route routeToRoute)
    {
        this.routeToRoute = routeToRoute;
    }

    public User getEscalateToUser()
    {
        return escalateToUser;
    }

    public void setEscalateToUser(User escalateToUser)
    {
        this.escalateToUser = escalateToUser;
    }

    public Group getEscalateToGroup()
    {
        return escalateToGroup;
    }

    public void setEscalateToGroup(Group escalateToGroup)
    {
        this.escalateToGroup = escalateToGroup;
    }

    public Route getEscalateToRoute()
    {
        return escalateToRoute;
    }

    public void setEscalateToRoute(Route escalateToRoute)
    {
        this.escalateToRoute = escalateToRoute;
    }

    public boolean isEscalateNext()
    {
        return escalateNext;
    }

    public void setEscalateNext(boolean escalateNext)
    {
        this.escalateNext = escalateNext;
    }

    public boolean isEscalatePrev()
    {
        return escalatePrev;
    }

    public void setEscalatePrev(boolean escalatePrev)
    {
        this.escalatePrev = escalatePrev;
    }

    public boolean isEscalateFirst()
    {
        return escalateFirst;
    }

    public void setEscalateFirst(boolean escalateFirst)
    {
        this.escalateFirst = escalateFirst;
    }

    public Boolean getSendNotification()
    {
        return sendNotification;
    }

    public void setSendNotification(Boolean sendNotification)
    {
        this.sendNotification = sendNotification;
    }

    public Route getRoute()
    {
        return route;
    }

    public DistributionMethod getDistribution()
    {
        return distribution;
    }

    public void setDistribution(DistributionMethod distribution)
    {
        this.distribution = distribution;
    }

    /**
     * Checks user, then group, then route, and returns the first that is set, or null when none
     * are.
     */
    public Party getEscalateTo()
    {
        if (escalateToUser != null)
            return escalateToUser;
        else if (escalateToGroup != null)
            return escalateToGroup;
        else if (escalateToRoute != null)
            return escalateToRoute;

        return null;
    }

    public int getRoutePositionId()
    {
        return routePositionId;
    }


    /**
     * Sets only the field that matches the party's runtime type, and never clears the other two.
     * After setting a group and then a user, getEscalateTo returns the user, because users are
     * checked first. A null or other Party type changes nothing.
     */
    public void setEscalateTo(Party party)
    {
        if (party instanceof User)
            escalateToUser = (User)party;
        else if (party instanceof Group)
            escalateToGroup = (Group)party;
        else if (party instanceof Route)
            escalateToRoute = (Route)party;
    }

    /**
     * Works like setEscalateTo. For example, setting a user and then a group still leaves
     * getRouteTo returning the user, since the user field stays set.
     */
    public void setRouteTo(Party party)
    {
        if (party instanceof User)
            routeToUser = (User)party;
        else if (party instanceof Group)
            routeToGroup = (Group)party;
        else if (party instanceof Route)
            routeToRoute = (Route)party;
    }

    /**
     * Uses the same precedence as getEscalateTo: user, then group, then route.
     */
    public Party getRouteTo()
    {
        if (getRouteToUser() != null)
            return getRouteToUser();
        else if (getRouteToGroup() != null)
            return getRouteToGroup();
        else if (getRouteToRoute() != null)
            return getRouteToRoute();

        return null;
    }

    /**
     * Identity is routePositionId alone, so all unsaved positions, which hold 0, are equal.
     */
    public boolean equals(Object o)
    {
        if (this == o)
            return true;

        if (!(o instanceof RoutePosition))
            return false;

        RoutePosition that = (RoutePosition)o;

        return getRoutePositionId() == that.getRoutePositionId();
    }

    public int hashCode()
    {
        return getRoutePositionId();
    }

    /**
     * Uses the route name when the relation is loaded, else the raw routeId. For example,
     * "RoutePosition[Main:2]", or "RoutePosition[null:0]" when neither is set.
     */
    public String toString()
    {
        String route = getRoute() == null ? getRouteId() + "" : getRoute().getName();

        return "RoutePosition[" + route + ":" + getRoutePosition() + "]";
    }
}
