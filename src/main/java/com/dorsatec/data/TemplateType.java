package com.dorsatec.data;

import com.dorsatec.kernel.db.ManagedEnum;

/**
 * The constants distinguish templates for normal creation from those for public creation.
 */
@ManagedEnum
public enum TemplateType {
    /**
     * Template is used when creating a document
     */
    CREATE,

    /**
     * Template is used for public document creation
     */
    PUBLIC
}
