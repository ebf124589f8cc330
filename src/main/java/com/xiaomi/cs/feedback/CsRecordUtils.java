/*
 * Records service-center contact events through the host's touch-record API, tagging each with its
 * business start time and either "advisory" or "dial".
 */
package com.xiaomi.cs.feedback;

import com.xiaomi.plugin.XmPluginHostApi;

public class CsRecordUtils {
    public static void addAdvisoryRecord(String businessStartTime) {
        XmPluginHostApi.instance().addTouchRecord("$ServiceCenter$", businessStartTime, "advisory", "");
    }

    public static void addDialRecord(String businessStartTime) {
        XmPluginHostApi.instance().addTouchRecord("$ServiceCenter$", businessStartTime, "dial", "");
    }
}
