/*
 * Base for UI objects that react to a ChatDataSource's status and actions. Subclasses implement
 * one callback per connection or service state. They may also supply message, load and skill-match
 * callbacks, which are null here. A hidden flag is tracked, and each hide is reported to an
 * optional listener.
 */
package com.xiaomi.cs.core.chat.ui;

import com.xiaomi.cs.core.chat.ChatAction;
import com.xiaomi.cs.core.chat.data.source.ChatDataSource;

public abstract class ChatStatusHandler {

    private ChatDataSource dataSource;
    private boolean hidden = false;
    private HiddenListener hiddenListener;

    public abstract void onAction(ChatAction action);

    /**
     * Binding stores the data source and clears the hidden flag through show(), which does not
     * notify the listener.
     */
    public void bind(ChatDataSource dataSource, ChatAction currentAction) {
        this.dataSource = dataSource;
        show();
    }

    private boolean hasDataSource() {
        return dataSource != null;
    }

    /**
     * Registers a null handler with the data source, and only when bound. The stored dataSource
     * reference itself is kept.
     */
    public void unbind() {
        if (hasDataSource()) {
            dataSource.registerStatusHandler(null);
        }
    }

    public ChatDataSource.MessageCallback getMessageCallback() {
        return null;
    }

    public ChatDataSource.LoadDataCallback getLoadDataCallback() {
        return null;
    }

    public ChatDataSource.SkillMatchCallback getSkillMatchCallback() {
        return null;
    }

    public void setHiddenListener(HiddenListener listener) {
        hiddenListener = listener;
    }

    public void show() {
        hidden = false;
    }

    public void hide() {
        hidden = true;
        // The listener is called on every hide, even when the handler was already hidden.
        if (hiddenListener != null) {
            hiddenListener.onHidden(this);
        }
    }

    public boolean isHidden() {
        return hidden;
    }

    protected ChatDataSource getDataSource() {
        return dataSource;
    }

    public abstract void onConnecting();

    public abstract void onConnected();

    public abstract void onConnectionFailed();

    public abstract void onRobot();

    public abstract void onHuman();

    public abstract void onShowCommentDialog();

    public abstract void onServiceQuit();

    public abstract void onUserQuit();

    public abstract void onReset();

    public interface HiddenListener {
        void onHidden(ChatStatusHandler handler);
    }
}
