/*
 * Defines a named party that is identifiable and comparable.
 */
package com.dorsatec.data.party;

import com.dorsatec.kernel.marshal.Inline;
import com.dorsatec.utils.Identifiable;

public interface Party extends Identifiable, Comparable
{
    @Inline
    public String getName();
}
