package org.daldavex.easychat.kit;

import org.daldavex.easychat.ui.IChatHandler;

/**
 * System hint row, e.g. the queue position or the end of a session.
 */
public class KitHint {

    public static class HintData extends IChatHandler.Data {
        public static final int TYPE = 509;

        private CharSequence text;

        public void setText(CharSequence text) {
            this.text = text;
        }

        @Override
        public int getType() {
            return TYPE;
        }
    }
}
