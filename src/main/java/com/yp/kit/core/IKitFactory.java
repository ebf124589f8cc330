package com.yp.kit.core;

/**
 * A plug-in's kit table, found by name as {@code <package>.kitFactoryImpl}.
 */
public interface IKitFactory {
    /**
     * Registers each data class with its kit in {@link KitFactory}.
     */
    void map();

    /**
     * Makes a kit from its class name.
     */
    Object create(String name);
}
