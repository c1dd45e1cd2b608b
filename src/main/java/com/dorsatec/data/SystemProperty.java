/*
 * Persistent, admin-only setting keyed by its name, built from a Property annotation and,
 * optionally, the field that carries it. map copies the annotation's attributes, marks secure
 * properties as "password" and applies the default. When a field is given, it also derives the
 * section, type and label from the field and its declaring class. For the "password" type,
 * setValue encrypts and getValue decrypts, so the value field holds ciphertext. Equality and
 * hashing use only the name, matching the entity id.
 */
package com.dorsatec.data;

import com.dorsatec.data.security.Permission;
import com.dorsatec.data.security.Requires;
import com.dorsatec.kernel.db.Replicate;
import com.dorsatec.kernel.di.Property;
import com.dorsatec.kernel.marshal.Inline;
import com.dorsatec.utils.Identifiable;
import com.dorsatec.utils.Is;
import com.dorsatec.utils.Utils;

import java.io.Serializable;
import java.lang.reflect.Field;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "system_property")
@Replicate(false)
@Requires(Permission.ADMIN)
public class SystemProperty implements Identifiable {

    @Id
    @Inline
    private String name;

    private String section;

    /**
     * Starts empty rather than null, so setDefaultValue applies the annotation default to a new
     * instance.
     */
    private String value = "";

    private String type;

    private String label;

    private String description;

    @Transient
    private transient boolean overridden;

    @Transient
    private transient String actualValue;

    public SystemProperty() {
    }

    public SystemProperty(Property property, Field f) {
        map(property, f);
    }

    public SystemProperty map(Property property, Field f) {


        name = property.value();
        type = property.type();
        section = property.section();
        label = property.label();
        description = property.description();

        // The type is set before the default is applied, so that setValue encrypts a secure
        // default.
        if (property.secure()) {
            setType("password");
        }

        // Has an effect only while the current value is empty, so a value that is already set
        // survives a later map call.
        setDefaultValue(property.defaultValue());

        // Starts as the full property name and is trimmed below when the declaring class carries
        // its own Property.
        String label = property.value();

        if (f != null) {


            String section = property.section();
            if (Is.empty(section)) {
                // re-compute the section to group related properties if the bean declares a property too
                Property parent = f.getDeclaringClass().getAnnotation(Property.class);
                if (parent != null) {
                    this.section = parent.section();
                    // replaceFirst treats the parent's value as a regular expression; with a
                    // parent of "mail." and a name of "mail.host", the label source becomes
                    // "host".
                    label = label.replaceFirst(parent.value(), "");
                }
            }

            // then compute the type
            if (Is.empty(getType())) {
                // Reached only when neither the annotation type nor secure set a type; int or
                // Integer fields give "number", and anything unmatched falls back to "string".
                if (f.getType().isAssignableFrom(boolean.class) || f.getType().isAssignableFrom(Boolean.class)) {
                    setType("boolean");
                } else if (f.getType().isAssignableFrom(int.class) || f.getType().isAssignableFrom(Integer.class)) {
                    setType("number");
                } else {
                    setType("string");
                }
            }

            // The derived label is used only when the annotation gave none.
            if (Is.empty(getLabel())) {
                setLabel(EntityUtils.toReadableString(label));
            }
        }
        return this;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        if ("password".equals(type) && value != null) {
            return Utils.decrypt(value);
        }
        return value;
    }

    public void setValue(String value) {
        if ("password".equals(type) && value != null) {
            this.value = Utils.encrypt(value);
        } else {
            this.value = value;
        }
    }

    /**
     * Reads the live JVM system property with this name, independent of the stored value.
     */
    public String getActualValue() {
        return System.getProperty(getName());
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * True when the "file.loaded.properties" system property lists this name followed by ";;".
     */
    public boolean isOverridden() {
        return System.getProperty("file.loaded.properties").contains(getName() + ";;");
    }

    /**
     * getValue decrypts for the "password" type, so emptiness is checked on the plain text.
     */
    public void setDefaultValue(String value) {
        if (Is.empty(getValue())) {
            setValue(value);
        }
    }

    @Override
    public String toString() {
        return "SystemProperty[" + name + "]";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SystemProperty)) return false;

        SystemProperty that = (SystemProperty) o;

        return name != null ? name.equals(that.name) : that.name == null;
    }

    @Override
    public int hashCode() {
        return name != null ? name.hashCode() : 0;
    }

    @Override
    public Serializable getId() {
        return name;
    }
}
