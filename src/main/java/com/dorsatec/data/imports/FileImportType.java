/*
 * Lists the kinds of file import a FileImport can run, stored by constant name; toString turns the
 * name into readable text through EntityUtils.
 */
package com.dorsatec.data.imports;

import com.dorsatec.data.EntityUtils;
import com.dorsatec.kernel.db.ManagedEnum;

@ManagedEnum
public enum FileImportType {

    NORMAL,
    CSV,
    STRUCTURED,
    UPDATE,
    ATTACH_TO_FORM,
    DOCUMENT_ARCHIVE,
    UPDATE_TXT,
    XML,
    IMPORT_AND_SYNC_CSV,
    IMPORT_AND_SYNC_XML;

    @Override
    public String toString() {
        return EntityUtils.toReadableString(name());
    }
}
