/*
 * Checks that the session, agent and ticket set on a ChatInfo for one group and queue are read
 * back by a later create call with the same pair. A different group does not get them.
 */
package com.xiaomi.cs.core.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatInfoTest {

    @Test
    public void savedIdsAreFoundForTheSameGroupAndQueue() {
        ChatInfo info = ChatInfo.create("g1", "q1");
        info.setSessionId("S1");
        info.setAgentId("A1");
        info.setTicket("T1");

        // A second create with the same group and queue is expected to find the values stored
        // through the first instance.
        ChatInfo again = ChatInfo.create("g1", "q1");
        assertEquals("S1", again.getSessionId());
        assertEquals("A1", again.getAgentId());
        assertEquals("T1", again.resolveTicket());
        // Group g2 with the same queue q1 starts with no session id, so the saved values belong to
        // the pair and not to the queue alone.
        assertNull(ChatInfo.create("g2", "q1").getSessionId());
    }
}
