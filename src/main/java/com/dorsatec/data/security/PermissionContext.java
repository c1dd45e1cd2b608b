package com.dorsatec.data.security;

import com.dorsatec.data.EntityUtils;
import com.dorsatec.kernel.db.ManagedEnum;

/**
 * Additional context pertaining to a permission mapping.
 */
@ManagedEnum
public enum PermissionContext {
    /**
     * PermissionMapping stores this by ordinal, so new values must go at the end.
     */
    ALL, CREATOR, OWNER, USER, RECORD, PAST_USER;

    @Override
    public String toString() {
        return EntityUtils.toReadableString(name());
    }
}
