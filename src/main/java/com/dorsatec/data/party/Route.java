/*
 * Persists a named route, backed by table route, that owns an ordered list of RoutePosition rows.
 * New positions are numbered from the last one in the list, through getLastPosition and
 * getNextPosition. Equality and hashing use only the generated routeId. Ordering uses the name
 * without regard to case. setName keeps the previous name in memory so callers can see what a
 * rename replaced.
 */
package com.dorsatec.data.party;

import com.dorsatec.data.EntityUtils;
import com.dorsatec.data.security.Permission;
import com.dorsatec.data.security.Requires;
import com.dorsatec.kernel.db.Name;
import com.dorsatec.kernel.db.PublishEvents;
import com.dorsatec.kernel.db.dao.Order;
import com.dorsatec.kernel.marshal.Exclude;
import com.dorsatec.utils.Identifiable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.IndexColumn;
import org.hibernate.annotations.NotFound;
import org.hibernate.annotations.NotFoundAction;

@Entity
@Table(name = "route")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
@Order
@PublishEvents
@Requires(value = {Permission.USER_ADMIN, Permission.ADMIN}, all_required = true)
public class Route implements Serializable, Identifiable, Party
{
    private static final long serialVersionUID = -6812790887938961164L;

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    private int routeId;
    @Column(length = EntityUtils.NAME_LENGTH, unique = true, nullable = false)
    private String name;
    // Not persisted: it holds only the name that the last setName call replaced.
    @Transient
    private transient String oldName;
    // List order comes from the routePosition column, which has the same name as the RoutePosition
    // field. Merge, persist and remove cascade from the route to its positions.
    @OneToMany(mappedBy = "route", cascade = {CascadeType.MERGE, CascadeType.PERSIST, CascadeType.REMOVE})
    @IndexColumn(name = "routePosition")
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
    @NotFound(action = NotFoundAction.IGNORE)
    @Exclude
    private List<RoutePosition> positions = new ArrayList<RoutePosition>();

    public Route()
    {

    }

    public Route(int routeId)
    {
        this.routeId = routeId;
    }

    public int getRouteId()
    {
        return routeId;
    }



    @Name
    public String getName()
    {
        return name;
    }

    public String getOldName()
    {
        return oldName;
    }

    // Records the current name before replacing it, so a second call overwrites the first old
    // name. A new name is trimmed, and null stays null.
    public void setName(final String name)
    {
        this.oldName = this.name;
        this.name = name == null ? null : name.trim();
    }

    public List<RoutePosition> getPositions()
    {
        return positions;
    }

    public void setPositions(List<RoutePosition> positions)
    {
        this.positions = positions;
    }

    // Returns the last element of the list, or null when the list is null or empty.
    public RoutePosition getLastPosition()
    {
        if (positions == null || positions.isEmpty())
            return null;

        return positions.get(positions.size() - 1);
    }

    // For example, if the last position holds routePosition 3, this returns 4. With no positions
    // it returns 1.
    public int getNextPosition()
    {
        if (getLastPosition() == null)
            return 1;

        return getLastPosition().getRoutePosition() + 1;
    }

    public Serializable getId()
    {
        return routeId;
    }

    // Compares only routeId, so two routes that have no generated id yet both hold 0 and are
    // equal.
    public boolean equals(final Object obj)
    {
        if (this == obj)
            return true;
        if (!(obj instanceof Route))
            return false;
        Route route = (Route)obj;
        return getRouteId() == route.getRouteId();
    }

    public int hashCode()
    {
        return getRouteId();
    }

    // True only when the list is non-null and non-empty and its first element is not null.
    public boolean isNew()
    {
        return getPositions() != null && !getPositions().isEmpty() && getPositions().get(0) != null;
    }

    // A null or non-Route argument sorts before this route. A route with a null name sorts first.
    // Otherwise names compare case-insensitively, so "alpha" comes before "Beta".
    public int compareTo(Object o)
    {
        if (o == null)
            return 1;

        if (!(o instanceof Route))
            return 1;

        if (getName() == null)
          return -1;

        return getName().toLowerCase().compareTo(((Route)o).getName().toLowerCase());
    }

    public String toString()
    {
        return "Route[" + name + "]";
    }
}
