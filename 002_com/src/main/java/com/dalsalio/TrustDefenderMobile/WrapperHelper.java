package com.dalsalio.TrustDefenderMobile;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reflection helpers that return {@code null} instead of throwing when a class, method or
 * field cannot be resolved or used.
 * <p>
 * Wrapper methods are not meant to be exposed to the outside world. They should only be
 * be called by the class that uses them.
 */

class WrapperHelper {

    private static final String TAG = WrapperHelper.class.getName();

    /**
     * Safely load a public method.
     * @param cls Class the method belongs to.
     * @param methodName Method name.
     * @param args Method parameter types.
     * @return target method if found, else null
     */
    /* package */ static Method getMethod (Class cls, String methodName, Class ... args) {
        // Only public methods are found, inherited ones included; a null class gives null with no
        // lookup.
        Method ret = null;
        if (cls != null) {
            try {
                ret = cls.getMethod(methodName, args);
            } catch (NoSuchMethodException e) {
                ret = null;
            } catch (Exception e) {
                ret = null;
            }
        }
        return ret;
    }

    /**
     * Simple method invoker. Exceptions are swallowed and reported as a {@code null} result.
     * <p>
     * Method is marked as generic to enable returning expected types from the wrapped calls
     * without the user needing to do explicit casting.
     * @param that 'this' object for the method
     * @param method instance of method
     * @param args method arguments
     * @param <T> return type template parameter
     * @return return value of method, or null if the method is null, or failed running
     */
    /* package */ static <T> T invoke ( Object that, Method method, Object... args) {
        T ret = null;
        boolean fail = true;
        if (method != null) {
            try {
                // The cast to T is unchecked and erased, so a wrong T fails as ClassCastException
                // at the caller's assignment, not in this method.
                ret = (T)(method.invoke(that, args));
                fail = false;
            } catch (ClassCastException e) {
                method.getName();
                fail = true;
            } catch (IllegalAccessException e) {
                method.getName();
                fail = true;
            } catch (IllegalArgumentException e) {
                method.getName();
                fail = true;
            } catch (InvocationTargetException e) {
                method.getName();
                fail = true;
            } catch (Exception e) {
                method.getName();
                fail = true;
            }
        }
        // Any failure returns null, including an exception thrown by the target method itself.
        // This cannot be told apart from a method that returned null.
        return fail ? null : ret;
    }

    /**
     * Safely load a class.
     *
     * @param className fully qualified name of class to introspect (.class extension not needed)
     * @return if found, class else 'null'
     */
    /* package */ static Class getClass ( String className) {
        Class ret = null;
        try {
            // forName initializes the class and runs its static initializers. A failing
            // initializer raises an Error, which is not caught here.
            ret = Class.forName(className);
        } catch (ClassNotFoundException e) {
            ret = null;
        } catch (Exception e) {
            ret = null;
        }
        return ret;
    }

    /**
     * Safely load a class field, such as variables, constants, or enums
     *
     * @param c reference to class object
     * @param fieldName name of field to retrieve
     * @return if found, field else {@code null}
     */
    /* package */ static Field getField (Class c, String fieldName) {
        Field ret = null;
        if (c != null) {
            try {
                // Only fields declared by this class itself are found, not inherited ones; private
                // fields are returned too.
                ret = c.getDeclaredField(fieldName);
            } catch (NoSuchFieldException e) {
                ret = null;
            } catch (Exception e) {
                ret = null;
            }
        }
        return ret;
    }

    /**
     * Safely read the value of a field.
     * @param that reference to the object holding the field
     * @param field instance of resolved field
     * @return the field's value as a generic object, or {@code null} if either argument is
     * {@code null} or the value cannot be read.
     */
    /* package */ static Object getValue(Object that, Field field) {
        Object ret = null;
        // A null object rules out static fields. A field this class may not access throws
        // IllegalAccessException and so yields null.
        if (that != null && field != null) {
            try {
                ret = field.get(that);
            } catch (IllegalAccessException | IllegalArgumentException e) {
                ret = null;
            } catch (Exception e) {
                ret = null;
            }
        }
        return ret;
    }
}
