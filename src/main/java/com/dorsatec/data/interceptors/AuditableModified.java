/*
 * Contract for entities that expose a readable and settable last-modified date.
 */
package com.dorsatec.data.interceptors;

import java.util.Date;

public interface AuditableModified {
    void setLastModified(final Date date);

    Date getLastModified();

}
