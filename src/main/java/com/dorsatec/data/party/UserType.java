/*
 * Lists the kinds of user, each with a fixed float ratio and a subType flag that is true unless
 * the constructor is given false. Only PORTAL and SCANNER set subType to false, and SYSTEM has
 * ratio 0.
 */
package com.dorsatec.data.party;

import com.dorsatec.data.EntityUtils;
import com.dorsatec.kernel.db.ManagedEnum;

@ManagedEnum
public enum UserType // @todo ratio of seats
{
    SYSTEM(0f),
    FULL(1f),
    VIEW(0.5f),
    DESKTOP(0.5f),
    PORTAL(0.1f, false),
    MOBILE(1f),
    CUSTOM(1f),
    SHARE(0.2f),
    SCANNER(1f, false),
    FULL_V2(1f),
    OCCASIONAL(0.2f);

    private final float ratio;
    /**
     * Defaults to true. Only the two-argument constructor changes it.
     */
    private boolean subType = true;

    UserType(float ratio)
    {
        this.ratio = ratio;
    }

    UserType(float ratio, boolean subType)
    {
        this.ratio = ratio;
        this.subType = subType;
    }

    public float getRatio()
    {
        return ratio;
    }

    public boolean isSubType()
    {
        return subType;
    }

    public String toString()
    {
        return EntityUtils.toReadableString(name());
    }
}
