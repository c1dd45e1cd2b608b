package com.dorsatec.data.party;

import com.dorsatec.data.EntityUtils;
import com.dorsatec.kernel.db.ManagedEnum;

@ManagedEnum
public enum DistributionMethod
{
    /**
     * Stored by name in route_position, so renaming a constant breaks rows already saved.
     */
    ROTATIONAL,
    ALL; // Send to people and groups on position

    public String toString()
    {
        return EntityUtils.toReadableString(name());
    }
}
