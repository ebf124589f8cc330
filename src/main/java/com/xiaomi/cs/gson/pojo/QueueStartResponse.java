/*
 * Adds nothing to SendResponse; it only gives queue-start replies a type of their own.
 */
package com.xiaomi.cs.gson.pojo;

import com.xiaomi.cs.gson.pojo.send.SendResponse;

public class QueueStartResponse extends SendResponse {
}
