package com.yp.kit.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Data class -> kit class table. Lookups match the exact class, so a subclass of a data class
 * needs a registration of its own.
 */
public class KitFactory {
    private static final Map<Class<?>, Class<? extends AbsKit>> KITS = new HashMap<>();
    private static final Map<String, Class<? extends AbsKit>> NAMES = new HashMap<>();

    public static synchronized void register(Class<?> dataClass, Class<? extends AbsKit> kitClass) {
        KITS.put(dataClass, kitClass);
        NAMES.put(kitClass.getName(), kitClass);
    }

    /**
     * The kit class registered for this data class, or null.
     */
    public static synchronized Class<? extends AbsKit> getKitClass(Class<?> dataClass) {
        return KITS.get(dataClass);
    }

    /**
     * A new kit of the registered class with this name; null for a name never registered.
     */
    public static Object create(String name) {
        Class<? extends AbsKit> kitClass;
        synchronized (KitFactory.class) {
            kitClass = NAMES.get(name);
        }
        if (kitClass == null) {
            return null;
        }
        try {
            return kitClass.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException("cannot create kit " + name, e);
        }
    }
}
