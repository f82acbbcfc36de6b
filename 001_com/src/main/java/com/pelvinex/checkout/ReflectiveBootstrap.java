package com.pelvinex.checkout;

/**
 * Loads SDK classes by name, through the class loader that loaded the SDK itself.
 */
final class ReflectiveBootstrap {

    private ReflectiveBootstrap() {
    }

    static Class<?> loadClass(String className) throws ClassNotFoundException {
        return Class.forName(className, true, ReflectiveBootstrap.class.getClassLoader());
    }
}
