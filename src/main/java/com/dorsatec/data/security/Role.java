/*
 * Maps a role as a name and a list of permissions. The permissions are held in a separate table
 * with one row per entry, keyed by roleId.
 */
package com.dorsatec.data.security;

import com.dorsatec.utils.Identifiable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.Table;

import org.hibernate.annotations.CollectionOfElements;

/**
 * A named set of permissions that a PermissionMapping can grant in place of a single one.
 */
@Entity
@Table(name = "role")
public class Role implements Identifiable {
    private static final long serialVersionUID = 1L;

    /**
     * Generated when the role is persisted, and 0 before that.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    private int roleId;

    private String name;

    // Stored by name, one row per permission, in role_permission.
    @CollectionOfElements
    @JoinTable(name = "role_permission", joinColumns = @JoinColumn(name = "roleId"))
    @Column(name = "permission", nullable = false)
    @Enumerated(EnumType.STRING)
    private List<Permission> permissions = new ArrayList<>();

    public int getRoleId() {
        return roleId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Permission> getPermissions() {
        // Returns the live list, so adding to or removing from it changes the permissions saved
        // with the role.
        return permissions;
    }

    @Override
    public Serializable getId() {
        return getRoleId();
    }
}
