/*
 * Fills the shared KitFactory registry with pairs that map each data class to the kit class that
 * renders it, and forwards create-by-name calls to KitFactory. The core chat kits and the feedback
 * kits are registered together in the one map call.
 */
package com.xiaomi.cs;

import com.xiaomi.cs.chat.ChatActivity;
import com.xiaomi.cs.core.kit.Card;
import com.xiaomi.cs.core.kit.CardMutli;
import com.xiaomi.cs.core.kit.DividerHint;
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

public class kitFactoryImpl implements IKitFactory {
    @Override
    public void map() {
        // ChatActivity.EmojiData and Emoji.Data both map to Emoji, so either kind of item is
        // rendered by the same kit.
        KitFactory.register(ChatActivity.EmojiData.class, Emoji.class);
        KitFactory.register(Card.Data.class, Card.class);
        KitFactory.register(CardMutli.Data.class, CardMutli.class);
        KitFactory.register(DividerHint.Data.class, DividerHint.class);
        KitFactory.register(Emoji.Data.class, Emoji.class);
        KitFactory.register(Hint.Data.class, Hint.class);
        KitFactory.register(ImageLeft.Data.class, ImageLeft.class);
        KitFactory.register(ImageRight.Data.class, ImageRight.class);
        KitFactory.register(TextLeft.Data.class, TextLeft.class);
        KitFactory.register(TextRight.Data.class, TextRight.class);
        KitFactory.register(Time.Data.class, Time.class);
        // Action, Chat and Title come from the feedback kit package, while the entries above come
        // from the core kit package.
        KitFactory.register(Action.Data.class, Action.class);
        KitFactory.register(Chat.Data.class, Chat.class);
        KitFactory.register(Title.Data.class, Title.class);
    }

    @Override
    public Object create(String clazz) {
        // The name is passed through unchanged; how it is resolved, and what happens with an
        // unregistered name, is left to KitFactory.create.
        return KitFactory.create(clazz);
    }
}
