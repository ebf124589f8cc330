/*
 * Holds the in-memory list of recent human-chat history, sorted newest first with at most one
 * entry per brand and skill pair, and tells registered listeners whenever it changes. It wraps the
 * disk source: new messages and deletions are forwarded to disk and also applied to the list. The
 * first getHistoryMessages call made once an account id exists loads the stored rows on the disk
 * I/O thread and merges them on the main thread. onMessageAdded and deleteChat change the list on
 * the calling thread. Listeners receive the live list object itself, not a copy.
 */
package com.xiaomi.cs.core.chat.data.source;

import android.text.TextUtils;

import com.xiaomi.cs.core.chat.ChatAction;
import com.xiaomi.cs.core.chat.RequestFactory;
import com.xiaomi.cs.core.util.ChatExecutors;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class HistoryRepository implements ChatDataSource.MessageNotifyListener  {

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile HistoryRepository instance;
    private ChatDataSource.MessageNotifyListener diskSource;

    private List<HistoryMessage> messages;
    private List<HistoryListener> listeners;
    /**
     * Set once a disk load has been scheduled and never reset on this instance, so later calls do
     * not reload. Only a fresh instance after clearInstance loads again.
     */
    private boolean historyLoaded = false;

    private HistoryRepository() {
        this.listeners = new ArrayList<HistoryListener>();
        this.messages = new ArrayList<HistoryMessage>();
        this.diskSource = new HistoryRepoDisk();
    }

    /**
     * Disk results are merged on the main thread. A null list from the disk source skips the
     * merge, but listeners are still notified.
     */
    private void applyMessages(final List<HistoryMessage> messages) {
        ChatExecutors.mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (messages != null) {
                    for (HistoryMessage message : messages) {
                        upsertMessage(message);
                    }
                }

                for (HistoryListener listener : listeners) {
                    listener.onHistoryLoaded(HistoryRepository.this.messages);
                }
            }
        });
    }

    public static HistoryRepository getInstance() {
        // The unlocked check avoids synchronizing once the instance exists. The second check
        // inside the lock stops two racing threads from each constructing one.
        if (instance == null) {
            synchronized (HistoryRepository.class) {
                if (instance == null) {
                    instance = new HistoryRepository();
                }
            }
        }

        return instance;
    }

    private void loadFromDisk() {
        // 数据延时到账号已加载
        String accountId = RequestFactory.refreshAccountId();
        // With no account id yet, nothing is loaded and historyLoaded stays false, so the next
        // getHistoryMessages call tries again.
        if (TextUtils.isEmpty(accountId) || historyLoaded) {
            return;
        }

        // Set before the asynchronous load starts, so repeated calls made while it is still
        // running do not schedule a second load.
        historyLoaded = true;
        ChatExecutors.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                applyMessages(diskSource.getHistoryMessages());
            }
        });
    }

    public void clearInstance() {
        // Only drops the static reference. Existing holders keep the old object, and the next
        // getInstance builds a fresh one with an empty list and no listeners.
        instance = null;
    }

    public void addListener(HistoryListener listener) {
        // Listeners are compared by identity, so the same object is registered at most once.
        for (HistoryListener historyListener : this.listeners) {
            if (listener == historyListener) {
                return;
            }
        }

        this.listeners.add(listener);
    }

    public void removeListener(HistoryListener listener) {
        this.listeners.remove(listener);
    }

    @Override
    public void onMessageAdded(final HistoryMessage message) {
        // Every message is forwarded to the disk source first; that source applies its own HUMAN
        // filter.
        diskSource.onMessageAdded(message);

        if (message.getAction() != ChatAction.HUMAN) {
            return;
        }

        upsertMessage(message);

        for (HistoryListener listener : listeners) {
            listener.onHistoryLoaded(messages);
        }
    }

    /**
     * Replaces any entry with the same brand and skill, then sorts newest first. Example: the list
     * holds A/x at 300 and B/y at 100; a new A/x message at 400 removes the 300 entry, and the
     * list becomes A/x 400, B/y 100.
     */
    private void upsertMessage(HistoryMessage message) {
        final String brandId = message.getBrandId();
        final String skillId = message.getSkillId();

        // 避免重复
        Iterator<HistoryMessage> iterator = messages.iterator();
        while (iterator.hasNext()) {
            HistoryMessage historyMessage = iterator.next();
            // Entries with a null brand or skill never match, so a message with null ids is added
            // without removing anything. The loop stops at the first match.
            if (historyMessage.getBrandId() != null && historyMessage.getBrandId().equals(brandId)) {
                if (historyMessage.getSkillId() != null && historyMessage.getSkillId().equals(skillId)) {
                    iterator.remove();
                    break;
                }
            }
        }

        // 插入并排序
        messages.add(message);

        //排序
        Collections.sort(messages, new Comparator() {
            public int compare(Object o1, Object o2) {
                return compareTime((HistoryMessage) o1, (HistoryMessage) o2);
            }

            public int compareTime(HistoryMessage a, HistoryMessage b) {
                // Arguments are reversed so larger times sort first. Long.compare avoids the
                // overflow a subtraction could hit.
                return Long.compare(b.getTime(), a.getTime());
            }
        });
    }

    @Override
    public List<HistoryMessage> getHistoryMessages() {
        // Starts the one-time disk load and returns the live list immediately. The list may not
        // hold the disk entries yet; they arrive later through onHistoryLoaded.
        loadFromDisk();
        return messages;
    }

    @Override
    public boolean deleteChat(final String brandId, final String skillId) {
        // Disk deletion is queued whether or not the in-memory list holds this pair.
        diskSource.deleteChat(brandId, skillId);

        // 避免重复
        Iterator<HistoryMessage> iterator = messages.iterator();
        while (iterator.hasNext()) {
            HistoryMessage historyMessage = iterator.next();
            if (historyMessage.getBrandId() != null && historyMessage.getBrandId().equals(brandId)) {
                if (historyMessage.getSkillId() != null && historyMessage.getSkillId().equals(skillId)) {
                    iterator.remove();

                    // Listeners hear about the change only when an entry was actually removed. The
                    // true or false result reflects only the in-memory list.
                    for (HistoryListener listener : listeners) {
                        listener.onHistoryLoaded(messages);
                    }
                    return true;
                }
            }
        }
        return false;
    }

}
