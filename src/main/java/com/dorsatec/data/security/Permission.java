/*
 * Defines every grantable permission and the entity classes each one may be mapped onto. Each
 * constant answers getApplicable with its target classes, Node and Document by default. Some
 * constants override appliesTo to veto a grant in a given context. Static arrays and sets group
 * constants for callers. The static helpers read the Requires annotation from an entity's real
 * class to report which permissions and which operations (insert, update, remove, resolve) it
 * protects.
 */
package com.dorsatec.data.security;

import com.dorsatec.data.EntityUtils;
import com.dorsatec.data.Form;
import com.dorsatec.data.ListIndex;
import com.dorsatec.data.Report;
import com.dorsatec.data.RuleApplication;
import com.dorsatec.data.Securable;
import com.dorsatec.data.document.Document;
import com.dorsatec.data.node.MetaModelField;
import com.dorsatec.data.node.Node;
import com.dorsatec.data.party.User;
import com.dorsatec.kernel.Kernel;
import com.dorsatec.kernel.db.ManagedEnum;
import com.dorsatec.utils.Identifiable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.hibernate.Hibernate;

/**
 * Describes all of the security permissions available in the system.
 */
@ManagedEnum
@SuppressWarnings("rawtypes")
public enum Permission implements Comparable<Permission> {
    /**
     * Declaration order is the ordinal that Enum.compareTo uses, and PermissionMapping.compareTo
     * sorts by it, so reordering constants changes mapping order. PermissionMapping stores
     * constants by name, so renaming one leaves stored rows unreadable by valueOf.
     */
    READ, WRITE, DELETE, RETRIEVE, FORWARD, ADD_NOTE, EMAIL, ADD_LINK, ADD_ATTACHMENT, DIARIZE, MOVE,
    READ_CONTENT, ROUTE_FORWARD, RECALL, READ_NOTE,
    VIEW_REPORT {
        @Override
        public List<Class<?>> getApplicable() {
            return toList(Report.class);
        }
    },
    REQUEST_FORM {
        @Override
        public List<Class<?>> getApplicable() {
            return toList(Form.class);
        }
    },
    READ_HISTORY, RESTORE_VERSION, READ_ATTACHMENT, DELETE_ATTACHMENT, DELETE_OWN_ATTACHMENT, ROUTE_BREAKOUT, DELETE_LINK,
    SEE {
        @Override
        public List<Class<?>> getApplicable() {
            return toList(Node.class);
        }
    },
    LIST_ADMIN {
        @Override
        public List<Class<?>> getApplicable() {
            return toList(ListIndex.class, Global.class);
        }
    },
    ADMIN {
        @Override
        public List<Class<?>> getApplicable() {
            return toList(Global.class);
        }
    },
    NODE_ADMIN {
        @Override
        public List<Class<?>> getApplicable() {
            return toList(Global.class, Node.class, MetaModelField.class, RuleApplication.class);
        }

        @Override
        public boolean appliesTo(List<Securable> entities) {
            for (Securable securable : entities) {
                // Any RuleApplication in the list vetoes the grant when the User obtained from
                // Kernel reports isTenanted; otherwise the class check in getApplicable still
                // applies through appliesTo's default.
                if (securable instanceof RuleApplication && Kernel.get(User.class).isTenanted()) {
                    return false; //can't add rules on tenanted
                }
            }
            return super.appliesTo(entities);
        }
    },
    PERMISSION_ADMIN {
        @Override
        public List<Class<?>> getApplicable() {
            // An empty list makes isApplicable false for every object and class, so listFor never
            // offers this permission.
            return Collections.emptyList();
        }
    },

    USER_ADMIN {
        @Override
        public List<Class<?>> getApplicable() {
            return toList(Global.class);
        }
    }, IMPORT_ADMIN {
        @Override
        public List<Class<?>> getApplicable() {
            return toList(Global.class);
        }
    }, WORKFLOW_ADMIN {
        @Override
        public List<Class<?>> getApplicable() {
            return toList(Global.class);
        }
    }, IMPORT {
        @Override
        public List<Class<?>> getApplicable() {
            return toList(Node.class);
        }
    }, RECORDS_MANAGER {
        @Override
        public List<Class<?>> getApplicable() {
            return toList(Global.class);
        }
    }, PRINT, ASSIGN_OWNERSHIP, TAKE_OWNERSHIP, CHANGE_VISIBILITY, EXPORT,
    RECALL_OWN, WRITE_METADATA {
        @Override
        public String getKey() {
            // The only constant whose key is not the empty string returned by the default getKey.
            return "+rw";
        }
    }, CONTACT_ADMIN {
        @Override
        public List<Class<?>> getApplicable() {
            return toList(Global.class);
        }
    }, READ_METADATA, FILE, ADD_REMINDER, NOTIFY,
    FOLDER_ADMIN, OUT_OF_OFFICE_ADMIN,
    CUSTOM1, CUSTOM2, CUSTOM3, //custom permissions which can be defined by clients for situations where extra permissions are needed.
    SHARE {
        @Override
        public boolean appliesTo(List<Securable> entities) {
            // Only the first PermissionMapping that has a role decides. With a role named "SHARE"
            // the result is true; with any other role name it is false. A list with no such
            // mapping allows the grant.
            for (Identifiable entity : entities) {
                if (entity instanceof PermissionMapping && ((PermissionMapping) entity).getRole() != null) {
                    String role = ((PermissionMapping) entity).getRole().getName();
                    return "SHARE".equals(role);
                }
            }
            return true;
        }
    },
    COPY, QUEUE_TAKE, BULK_ADMIN, TEMPLATE_ADMIN,

    SIGN {
        @Override
        public boolean appliesTo(List<Securable> entities) {
            // Mirrors SHARE: the first role-bearing PermissionMapping must carry a role named
            // "SIGN", and a list with none of them allows the grant.
            for (Identifiable entity : entities) {
                if (entity instanceof PermissionMapping && ((PermissionMapping) entity).getRole() != null) {
                    String role = ((PermissionMapping) entity).getRole().getName();
                    return "SIGN".equals(role);
                }
            }
            return true;
        }
    }, BULK_DOWNLOAD,
    SEE_PARENT_ONLY, //when you can only see the parent and sub-nodes but not the rest of the node's contents.
    USER_CREATE;

    public static final Permission[] ADMIN_SET = new Permission[]{
            ADMIN, PERMISSION_ADMIN, NODE_ADMIN, USER_ADMIN, LIST_ADMIN, IMPORT_ADMIN,
            WORKFLOW_ADMIN, TEMPLATE_ADMIN, RECORDS_MANAGER, CONTACT_ADMIN};
    public static final Permission[] UPDATE_SET = new Permission[]{
            WRITE, DELETE, RETRIEVE, FORWARD,
            ADD_NOTE, EMAIL, ADD_LINK, ADD_ATTACHMENT, IMPORT, DIARIZE, MOVE, ROUTE_FORWARD, RECALL, PRINT,
            ASSIGN_OWNERSHIP, TAKE_OWNERSHIP, RESTORE_VERSION,
            DELETE_ATTACHMENT, DELETE_OWN_ATTACHMENT, ROUTE_BREAKOUT, DELETE_LINK, CHANGE_VISIBILITY,
            EXPORT, RECALL_OWN, WRITE_METADATA, RESTORE_VERSION, DELETE_ATTACHMENT, BULK_ADMIN,
            DELETE_OWN_ATTACHMENT, ROUTE_BREAKOUT, DELETE_LINK};
    public static final Set<Permission> WRITE_SET = new HashSet<>(Arrays.asList(new Permission[]{
            WRITE, DELETE, RETRIEVE, FORWARD,
            ADD_LINK, ADD_ATTACHMENT, IMPORT, DIARIZE, MOVE, ROUTE_FORWARD, RECALL,
            ASSIGN_OWNERSHIP, TAKE_OWNERSHIP, RESTORE_VERSION, REQUEST_FORM,
            DELETE_ATTACHMENT, DELETE_OWN_ATTACHMENT, ROUTE_BREAKOUT, DELETE_LINK, CHANGE_VISIBILITY,
            RECALL_OWN, WRITE_METADATA, RESTORE_VERSION, DELETE_ATTACHMENT,
            DELETE_OWN_ATTACHMENT, ROUTE_BREAKOUT, DELETE_LINK,
            //admin
            ADMIN, PERMISSION_ADMIN, NODE_ADMIN, USER_ADMIN, LIST_ADMIN, IMPORT_ADMIN, WORKFLOW_ADMIN, BULK_ADMIN, SIGN, RECORDS_MANAGER,
            CONTACT_ADMIN, QUEUE_TAKE, OUT_OF_OFFICE_ADMIN, FOLDER_ADMIN}));

    /**
     * A HashSet has no order, so only membership tests are meaningful for these sets.
     */
    public static final Set<Permission> TENANT_SET = new HashSet<>(Arrays.asList(new Permission[]{ADMIN, IMPORT_ADMIN, WORKFLOW_ADMIN, BULK_ADMIN,
            RECORDS_MANAGER, CONTACT_ADMIN, QUEUE_TAKE, OUT_OF_OFFICE_ADMIN, TEMPLATE_ADMIN}));

    /**
     * PermissionMapping.compareTo checks this set when only one of two mappings has a permission.
     * The side holding a member of this set sorts after the other.
     */
    public static final Set<Permission> PRIORITY_SET = new HashSet<>(Arrays.asList(new Permission[]{SEE_PARENT_ONLY}));

    public static List<Permission> list() {
        // Sorting by name() gives alphabetical order rather than declaration order. For example,
        // ADD_ATTACHMENT, ADD_LINK, ADD_NOTE and ADD_REMINDER come before ADMIN.
        Set<Permission> set = new TreeSet<>((o1, o2) -> o1.name().compareTo(o2.name()));
        set.addAll(Arrays.asList(values()));
        return new ArrayList<>(set);
    }

    public static List<Permission> listFor(Identifiable id) {
        // Uses isInstance, so subclasses of a listed class qualify and a null argument yields an
        // empty list.
        return list().stream().filter(perm -> perm.isApplicable(id)).collect(Collectors.toList());
    }

    public static List<Permission> listFor(Class clazz) {
        // Uses exact class equality, so a subclass of Node gets only permissions that list that
        // subclass itself. listFor(Node.class) includes READ, SEE, NODE_ADMIN and IMPORT but not
        // VIEW_REPORT.
        return list().stream().filter(perm -> perm.isApplicable(clazz)).collect(Collectors.toList());
    }

    public static Permission parse(String perm) {
        // "add note" becomes "ADD NOTE" and then ADD_NOTE. A name with no matching constant makes
        // valueOf throw IllegalArgumentException.
        return valueOf(perm.toUpperCase().replaceAll(" ", "_"));
    }

    public static Permission[] requires(Object o) {
        // Returns null when the object is null or its class has no Requires. For a
        // PermissionMapping it returns PERMISSION_ADMIN, SHARE and SIGN.
        Requires requires = getRequires(o);
        if (requires == null) {
            return null;
        }
        return requires.value();
    }

    public static boolean insertProtected(Object o) {
        Requires requires = getRequires(o);
        // False when there is no annotation. Each flag defaults to true, so an annotated class is
        // protected on insert unless it sets insert to false. The update, remove and resolve
        // checks below follow the same rule.
        return requires != null && requires.insert();
    }

    public static Requires getRequires(Object o) {
        if (o == null) {
            return null;
        }
        // Hibernate.getClass resolves a lazy proxy to its entity class, so the annotation declared
        // on that class is found even when a proxy is passed in.
        Class clz = Hibernate.getClass(o);
        return (Requires) clz.getAnnotation(Requires.class);
    }

    public static boolean updateProtected(Object o) {
        Requires requires = getRequires(o);
        return requires != null && requires.update();
    }

    public static boolean removeProtected(Object o) {
        Requires requires = getRequires(o);
        return requires != null && requires.remove();
    }

    public static boolean resolveProtected(Object o) {
        Requires requires = getRequires(o);
        return requires != null && requires.resolve();
    }

    @SuppressWarnings("unchecked")
    public List<Class<?>> toList(Class... classes) {
        List<Class<?>> list = new ArrayList<>();
        for (Class clazz : classes) {
            list.add(clazz);
        }
        return list;
    }

    @Override
    public String toString() {
        // Produces the readable form of the name instead of the bare constant name, so callers
        // needing the constant should use name(); parse accepts spaces in place of underscores.
        return EntityUtils.toReadableString(name());
    }

    public boolean isApplicable(Object o) {
        // A null argument never matches because isInstance(null) is false.
        for (Class<?> clazz : getApplicable()) {
            if (clazz.isInstance(o)) {
                return true;
            }
        }
        return false;
    }

    public boolean isApplicable(Class applicable) {
        for (Class<?> clazz : getApplicable()) {
            if (clazz.equals(applicable)) {
                return true;
            }
        }
        return false;
    }

    public String getKey() {
        return "";
    }

    /**
     * Default targets for constants that do not override this method.
     */
    public List<Class<?>> getApplicable() {
        return toList(Node.class, Document.class);
    }

    /**
     * Allows a permission to determine whether it is appropriate for the given context.
     * For example, a certain permission might only make sense in the context of a role.
     *
     * @param entities the context/object being tested. Must never be null.
     * @return true if the permission should be allowed to be created
     */
    public boolean appliesTo(List<Securable> entities) {
        // Default allows the grant in any context; overriding constants narrow it.
        return true;
    }
}
