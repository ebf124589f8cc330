package com.yp.kit.core.testkits;

import com.xiaomi.cs.core.kit.Hint;
import com.xiaomi.cs.core.kit.TextRight;
import com.yp.kit.core.IKitFactory;
import com.yp.kit.core.KitFactory;

/**
 * A plug-in's kit table for KitBaseAdapterTest, found by its package name.
 */
public class kitFactoryImpl implements IKitFactory {
    @Override
    public void map() {
        KitFactory.register(Hint.Data.class, Hint.class);
        KitFactory.register(TextRight.Data.class, TextRight.class);
    }

    @Override
    public Object create(String name) {
        return KitFactory.create(name);
    }
}
