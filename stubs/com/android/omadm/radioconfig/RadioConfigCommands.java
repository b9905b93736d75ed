/*
 * Stand-in for the OMA-DM radio config, which no registry serves and which belongs to the device:
 * it keeps radio-config nodes in memory. getRadioNode answers what setRadioNode stored, null for
 * an unknown node.
 */
package com.android.omadm.radioconfig;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class RadioConfigCommands {
    private static RadioConfigCommands sInstance;

    private final Map<String, String> mNodes = new HashMap<String, String>();

    public static synchronized RadioConfigCommands getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new RadioConfigCommands();
        }
        return sInstance;
    }

    public synchronized String getRadioNode(String node) {
        return mNodes.get(node);
    }

    public synchronized void setRadioNode(String node, String value) {
        mNodes.put(node, value);
    }
}
