/*
 * Maps a user. Equality and hashing by userId, and ordering by name through Party, let users mix
 * with groups in sorted lists.
 */
package com.dorsatec.data.party;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A user of the system. A tenanted user belongs to one tenant and sees the names of lists and the
 * paths of nodes without that tenant. The table is "users", as "user" is a reserved word.
 */
@Entity
@Table(name = "users")
public class User implements Serializable, Party
{
    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    private int userId;
    private String name;
    /**
     * Null and the empty string both mean the user belongs to no tenant.
     */
    private String tenant;

    public int getUserId()
    {
        return userId;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getTenant()
    {
        return tenant;
    }

    public void setTenant(String tenant)
    {
        this.tenant = tenant;
    }

    public boolean isTenanted()
    {
        // Checks null first so an unset tenant does not throw. For example, tenant "" gives false
        // and "acme" gives true.
        return tenant != null && !tenant.isEmpty();
    }

    public Serializable getId()
    {
        return getUserId();
    }

    // Identity rests on userId alone. The getter is used so that a lazy proxy compares equal too.
    public boolean equals(Object obj)
    {
        // A lazy proxy subclasses User, so instanceof passes and the getter reads its id. User 3
        // loaded twice is equal either way.
        return this == obj || obj instanceof User && getUserId() == ((User)obj).getUserId();
    }

    public int hashCode()
    {
        // Equal ids give equal hashes, so users work as keys in hash maps and sets.
        return getUserId();
    }

    // Orders parties by name, ignoring case, as Route does.
    public int compareTo(Object o)
    {
        // The argument must be a Party. A null name on either side throws NullPointerException.
        return String.CASE_INSENSITIVE_ORDER.compare(getName(), ((Party)o).getName());
    }

    public String toString()
    {
        return "User[" + name + "]";
    }
}
