/*
 * Extends the created-by contract with a readable and settable creation date.
 */
package com.dorsatec.data.interceptors;

import java.util.Date;

public interface Auditable extends AuditableCreatedBy {
    void setCreatedDate(final Date date);

    Date getCreatedDate();
}
