package com.dorsatec.data.security;

import com.dorsatec.data.EntityUtils;
import com.dorsatec.kernel.db.ManagedEnum;

@ManagedEnum
public enum PermissionType {
    /**
     * Also stored by ordinal in PermissionMapping, so reordering changes the meaning of saved
     * rows.
     */
    PERMIT, DENY, IMPORTANT; //order is important here as the least important option comes first (the further down the list, the higher the priority).

    @Override
    public String toString() {
        return EntityUtils.toReadableString(name());
    }
}
