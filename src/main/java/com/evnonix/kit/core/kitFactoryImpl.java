/*
 * Registers thirteen Data-to-kit pairs with the shared KitFactory and passes name-based creation
 * straight through to it.
 */
package com.evnonix.kit.core;

import com.xiaomi.cs.chat.ChatActivity;
import com.xiaomi.cs.core.kit.Card;
import com.xiaomi.cs.core.kit.CardMutli;
import com.xiaomi.cs.core.kit.Emoji;
import com.xiaomi.cs.core.kit.Hint;
import com.xiaomi.cs.core.kit.ImageLeft;
import com.xiaomi.cs.core.kit.ImageRight;
import com.xiaomi.cs.core.kit.TextLeft;
import com.xiaomi.cs.core.kit.TextRight;
import com.xiaomi.cs.core.kit.Time;
import com.xiaomi.cs.feedback.kit.Action;
import com.xiaomi.cs.feedback.kit.Chat;
import com.xiaomi.cs.feedback.kit.Title;
import com.yp.kit.core.IKitFactory;
import com.yp.kit.core.KitFactory;

/**
 * Registers each Data class with the kit class that displays it, and delegates name-based creation
 * to KitFactory.
 */
public class kitFactoryImpl implements IKitFactory {
    /**
     * 将各 Data 类与对应的 Kit 类绑定
     */
    @Override
    public void map() {
        // Each call pairs one Data class with the kit class built for it; these first three kits
        // come from the feedback package, the rest from core and chat.
        KitFactory.register(Action.Data.class, Action.class);
        KitFactory.register(Chat.Data.class, Chat.class);
        KitFactory.register(Title.Data.class, Title.class);
        KitFactory.register(TextRight.Data.class, TextRight.class);
        KitFactory.register(ImageLeft.Data.class, ImageLeft.class);
        KitFactory.register(Hint.Data.class, Hint.class);
        KitFactory.register(Time.Data.class, Time.class);
        KitFactory.register(TextLeft.Data.class, TextLeft.class);
        KitFactory.register(CardMutli.Data.class, CardMutli.class);
        KitFactory.register(ImageRight.Data.class, ImageRight.class);
        KitFactory.register(Card.Data.class, Card.class);
        KitFactory.register(Emoji.Data.class, Emoji.class);
        // Emoji.Data and ChatActivity.EmojiData both map to Emoji, so several Data types can share
        // one kit.
        KitFactory.register(ChatActivity.EmojiData.class, Emoji.class);
    }

    @Override
    public Object create(String name) {
        // Whatever KitFactory.create returns or throws passes through unchanged.
        return KitFactory.create(name);
    }
}
