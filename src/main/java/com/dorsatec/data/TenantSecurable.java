/*
 * Declares a single check of whether a tenant id is allowed.
 */
package com.dorsatec.data;

public interface TenantSecurable {

    boolean isTenantAllowed(String tenantId);
}
