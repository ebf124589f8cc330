/*
 * Receives a whole batch of history messages in one call.
 */
package com.xiaomi.cs.core.chat.data.source;

import java.util.List;

public interface HistoryListener {

    void onHistoryLoaded(List<HistoryMessage> list);

}
