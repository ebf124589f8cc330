package org.daldavex.easychat.ui;

/**
 * The chat list the kits are drawn in. Only its row model is used here.
 */
public interface IChatHandler {

    /**
     * One row of the chat list. The type code picks the kit that draws it. The time also serves
     * as the row's id: an ack carries it in base 32.
     */
    abstract class Data {
        private long time;

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public abstract int getType();
    }
}
