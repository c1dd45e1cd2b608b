package com.dorsatec.data.interceptors;

import com.dorsatec.data.party.User;

/**
 * Implemented by entities that record the User who created them.
 */
public interface AuditableCreatedBy {
    /**
     * Records which User created the entity.
     */
    void setCreatedBy(final User user);

    User getCreatedBy();
}
