/*
 * Feeds a RecyclerView from a caller-owned list, choosing each row's kit by the exact class of its
 * item. getItemViewType assigns view types lazily as indexes into dataClasses. onCreateViewHolder
 * maps the type back to the data class, asks KitFactory for the kit class and has the plug-in's
 * factory build the kit by name. A static cache loads each package's factory once and runs its map
 * registration.
 */
package com.yp.kit.core;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows a list of data objects, each through the kit registered for its class. The list is the
 * caller's own: it changes it and then calls the notify methods.
 */
public class KitBaseAdapter extends RecyclerView.Adapter<KitBaseAdapter.KitHolder> {
    /**
     * Each plug-in's factory is loaded and mapped once per process.
     */
    private static final Map<String, IKitFactory> FACTORIES = new HashMap<>();

    private final IKitFactory factory;
    private final List<Object> items;
    /**
     * View type = index of the data class here.
     */
    private final List<Class<?>> dataClasses = new ArrayList<>();

    public KitBaseAdapter(String packageName, List<Object> items) {
        this.factory = findFactory(packageName);
        this.items = items;
    }

    /**
     * Synchronized on the cache, so adapters for the same package created at the same time load
     * and map its factory only once.
     */
    private static IKitFactory findFactory(String packageName) {
        synchronized (FACTORIES) {
            IKitFactory factory = FACTORIES.get(packageName);
            if (factory == null) {
                try {
                    // The package must contain a class named kitFactoryImpl with a public no-arg
                    // constructor; if the class is missing or cannot be created, an
                    // IllegalStateException is thrown.
                    factory = (IKitFactory) Class.forName(packageName + ".kitFactoryImpl").newInstance();
                } catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
                    throw new IllegalStateException("no kit factory in " + packageName, e);
                }
                // Registration runs before the factory is cached, so a factory whose map throws is
                // not cached and is tried again on the next adapter.
                factory.map();
                FACTORIES.put(packageName, factory);
            }
            return factory;
        }
    }

    @Override
    public int getItemViewType(int position) {
        Class<?> dataClass = items.get(position).getClass();
        // Items String, Integer, String get types 0, 1, 0; entries are never removed, so a type
        // keeps its meaning for the adapter's whole life.
        int type = dataClasses.indexOf(dataClass);
        if (type < 0) {
            dataClasses.add(dataClass);
            type = dataClasses.size() - 1;
        }
        return type;
    }

    @Override
    public KitHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Class<?> dataClass = dataClasses.get(viewType);
        Class<? extends AbsKit> kitClass = KitFactory.getKitClass(dataClass);
        if (kitClass == null) {
            throw new IllegalStateException("no kit registered for " + dataClass.getName());
        }
        AbsKit kit = (AbsKit) factory.create(kitClass.getName());
        kit.setAdapter(this);
        return new KitHolder(kit.onCreateView(parent), kit);
    }

    @Override
    public void onBindViewHolder(KitHolder holder, int position) {
        // The same kit instance rebinds whatever item is recycled into this holder.
        holder.kit.onBindData(position, items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class KitHolder extends RecyclerView.ViewHolder {
        final AbsKit kit;

        KitHolder(View itemView, AbsKit kit) {
            super(itemView);
            this.kit = kit;
        }
    }
}
