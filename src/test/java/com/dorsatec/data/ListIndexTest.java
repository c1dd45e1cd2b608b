/*
 * Unit tests of ListIndex and ListIndexValue without a database: code lookup, tenant-prefixed
 * names, value history and sorting.
 */
package com.dorsatec.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.dorsatec.data.party.User;
import com.dorsatec.kernel.Kernel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class ListIndexTest {

    @After
    public void unregisterUser() {
        // tenantedUserSeesTheNameWithoutTheTenant registers a User; cleared so no other test sees
        // it.
        Kernel.register(User.class, null);
    }

    @Test
    public void valueIsFoundByItsExactCode() {
        ListIndex list = new ListIndex("Colours");
        ListIndexValue red = new ListIndexValue("R");
        list.getValues().addAll(Arrays.asList(new ListIndexValue("B"), red));
        assertSame(red, list.getValue("R"));
        // Lookup is case-sensitive.
        assertNull(list.getValue("r"));
    }

    @Test
    public void tenantedUserSeesTheNameWithoutTheTenant() {
        ListIndex list = new ListIndex("T1 - Colours");
        assertEquals("T1 - Colours", list.getName());
        User user = new User();
        user.setTenant("T1");
        Kernel.register(User.class, user);
        // The "T1 - " prefix is stripped only for a registered user of tenant T1; another tenant's
        // name stays whole.
        assertEquals("Colours", list.getName());
        assertEquals("T2 - Sizes", new ListIndex("T2 - Sizes").getName());
    }

    @Test
    public void valueKeepsOneStepBackAndSortsByDescription() {
        ListIndexValue value = new ListIndexValue("R");
        value.setValue(" RED ");
        value.setValue("CRIMSON");
        value.setDescription(" Crimson ");
        // Only one step is kept: after R, RED, CRIMSON the old value is RED, trimmed from " RED ".
        assertEquals("RED", value.getOldValue());
        // The old description is "R", the code the value was built with.
        assertEquals("R", value.getOldDescription());
        assertEquals("Crimson", value.getDescription());
        ListIndexValue blue = new ListIndexValue("Blue");
        ListIndexValue undescribed = new ListIndexValue();
        List<ListIndexValue> values = new ArrayList<>(Arrays.asList(undescribed, value, blue));
        Collections.sort(values);
        // Blue before Crimson, and the value from the no-argument constructor, with no
        // description, last.
        assertEquals(Arrays.asList(blue, value, undescribed), values);
    }
}
