/*
 * Defines fixed lists of built-in index names and answers case-insensitive lookups against them.
 * The static initializer merges DB and QUERY into ALL and builds lowercase-to-original maps for
 * ALL and RESERVED. It then removes duplicates from ALL and replaces most lists and both maps with
 * read-only views. contains and getCustomIndexes consult SET, isReserved consults RESERVED_SET,
 * and isEditable scans EDITABLE directly.
 */
package com.dorsatec.data;

import com.dorsatec.utils.CollectionUtils;
import com.dorsatec.utils.Is;
import com.dorsatec.utils.Utils;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A collection of standard indexes for Egis types.
 *
 */
public class StandardIndexes {

    public static final String CREATED_DATE = "createdDate";

    public static List<String> DB = new CopyOnWriteArrayList<>(

            Utils.toList(
                    "lastModified",  // the last edit time of the corresponding document
                    "visibilityId",
                    "contentSize",
                    "contentVersion",
                    CREATED_DATE,
                    "currentUsers",
                    "filename",
                    "title",
                    "subject"
            ));

    /**
     * Used for indexing to prevent conflicts with db, but not exposed to query
     */
    public static List<String> RESERVED = new CopyOnWriteArrayList<>(

            Utils.toList(
                    "status",
                    "docId",
                    "nodeId",
                    "dataVersion",
                    "createdBy",
                    "lockOwner",
                    "lockOwnerId"

            ));

    /**
     * Filled from RESERVED in the static initializer and keyed by lowercase name, so lookups
     * ignore case; "lockOwnerId" is stored under "lockownerid".
     */
    public static Map<String, String> RESERVED_SET = new ConcurrentHashMap<>();

    /**
     * Utilized by search functions for display and sorting
     */
    public static List<String> QUERY = new CopyOnWriteArrayList<>(
            Utils.toList(
                    "nodePath",
                    "node",
                    "docId",
                    "createdBy",
                    "status",
                    "owner",
                    "imageIcon",
                    "contentIcon",
                    "hasNotes",
                    "hasAttachments",
                    "hasLinks"
            ));

    public static List<String> EDITABLE = new CopyOnWriteArrayList<>(
            Utils.toList(
                    "filename",
                    "title",
                    "subject"
            ));

    /**
     * Empty until the static initializer copies DB and then QUERY into it. RESERVED names are not
     * added, so "lockOwner" counts as custom in getCustomIndexes while "docId", which is also in
     * QUERY, does not.
     */
    public static List<String> ALL = new CopyOnWriteArrayList<>();

    public static List<String> DEFAULT = new CopyOnWriteArrayList<>(
            Utils.toList(
                    "filename",
                    "title",
                    "subject"
            ));

    /**
     * Maps each lowercase name in ALL to its original spelling, so "CreatedDate" and "createddate"
     * both resolve to "createdDate".
     */
    public static Map<String, String> SET = new ConcurrentHashMap<>();

    static {
        ALL.addAll(DB);
        ALL.addAll(QUERY);

        // SET is filled before deduplication, so a repeated name only overwrites the same
        // lowercase key with the same value.
        for (String index : ALL) {
            SET.put(index.toLowerCase(), index);
        }

        for (String index : RESERVED) {
            RESERVED_SET.put(index.toLowerCase(), index);
        }

        ALL = CollectionUtils.dedupe(ALL);

        // After this point, adding to these fields throws UnsupportedOperationException, so new
        // entries belong in the initializers above.
        ALL = Collections.unmodifiableList(ALL);
        SET = Collections.unmodifiableMap(SET);
        DB = Collections.unmodifiableList(DB);
        QUERY = Collections.unmodifiableList(QUERY);
        DEFAULT = Collections.unmodifiableList(DEFAULT);
        EDITABLE = Collections.unmodifiableList(EDITABLE);
        RESERVED_SET = Collections.unmodifiableMap(RESERVED_SET);
    }

    /**
     * Keeps names that are non-empty and absent from SET, in their original case, and the HashSet
     * collapses duplicates. For ["Title", "priority", "", "priority"] the result is {"priority"},
     * because "title" is a standard index.
     */
    public static Set<String> getCustomIndexes(Collection<String> indexes) {
        Set<String> custom = new HashSet<>();
        for (String index : indexes) {
            if (Is.empty(index)) continue;
            if (!contains(index)) {
                custom.add(index);
            }
        }
        return custom;
    }

    /**
     * Compares ignoring case, so "TITLE" is editable; a null name matches nothing and returns
     * false.
     */
    public static boolean isEditable(String name) {
        for (String index : EDITABLE) {
            if (index.equalsIgnoreCase(name)) return true;
        }
        return false;
    }

    /**
     * The name is lowercased before lookup, so it must not be null; the same holds for contains.
     */
    public static boolean isReserved(String name) {
        return RESERVED_SET.containsKey(name.toLowerCase());
    }

    public static boolean contains(String name) {
        return SET.containsKey(name.toLowerCase());
    }
}
