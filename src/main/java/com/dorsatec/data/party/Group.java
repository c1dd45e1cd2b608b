/*
 * Maps a group. The identity, hash and ordering rules below let groups sit in sets, maps and
 * sorted lists beside users, through the Party interface they share.
 */
package com.dorsatec.data.party;

import com.dorsatec.kernel.marshal.Exclude;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;

/**
 * A group of users. Its members are the user_group rows that UserGroup maps. The table is
 * "groups", as "group" is a reserved word.
 */
@Entity
@Table(name = "groups")
public class Group implements Serializable, Party
{
    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    private int groupId;
    private String name;
    // Read only: memberships are saved as UserGroup rows.
    @OneToMany(mappedBy = "group")
    @Exclude
    private List<UserGroup> memberships = new ArrayList<UserGroup>();

    public int getGroupId()
    {
        return groupId;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * The members, loaded through the group's user_group rows.
     */
    public List<User> getUsers()
    {
        // Builds a new list on each call, so changing the result never alters the memberships.
        // Each membership's user may load lazily.
        List<User> users = new ArrayList<User>();
        for (UserGroup membership : memberships)
            users.add(membership.getUser());
        return users;
    }

    public Serializable getId()
    {
        return getGroupId();
    }

    // Identity rests on groupId alone. The getter is used so that a lazy proxy compares equal too.
    public boolean equals(Object obj)
    {
        // A Hibernate proxy subclasses Group, so instanceof accepts it, and getGroupId reads
        // through the proxy. For example, two loads of group 7 are equal even if one is a proxy.
        return this == obj || obj instanceof Group && getGroupId() == ((Group)obj).getGroupId();
    }

    public int hashCode()
    {
        // Matches equals: equal ids give equal hashes, for example 7 for group 7.
        return getGroupId();
    }

    // Orders parties by name, ignoring case, as Route does.
    public int compareTo(Object o)
    {
        // The argument must be a Party, or the cast throws ClassCastException. A null name on
        // either side throws NullPointerException.
        return String.CASE_INSENSITIVE_ORDER.compare(getName(), ((Party)o).getName());
    }

    public String toString()
    {
        return "Group[" + name + "]";
    }
}
