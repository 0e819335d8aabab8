/*
 * Stand-in for the robot's download service (service manager app, IDownloadAidlInterface): keeps
 * the nodes it is given, each pending until it is deleted, and answers getInfoByStatus from them.
 */
package com.elbero.standin;

import android.app.DownloadManager;
import android.os.Bundle;

import com.elbero.servicemanager.IDownloadAidlInterface;

import java.util.LinkedHashMap;
import java.util.Map;

public class DownloadAidlService extends IDownloadAidlInterface.Stub {
    public static final String ACTION = "com.elbero.servicemanager.service.DownloadAidlService";
    public static final String PKG = "com.zwg.rs2_servicemangager";

    private final Map<Long, Bundle> nodes = new LinkedHashMap<>();
    private long lastId = 0;

    @Override
    public synchronized long addNode(Bundle node) {
        Bundle kept = new Bundle(node);
        kept.putLong("id", ++lastId);
        kept.putInt("status", DownloadManager.STATUS_PENDING);
        nodes.put(lastId, kept);
        return lastId;
    }

    /** 1 when the node was there, else 0. */
    @Override
    public synchronized int delNode(long id) {
        return nodes.remove(id) != null ? 1 : 0;
    }

    /** The nodes with that status, each under its id. */
    @Override
    public synchronized Bundle getInfoByStatus(int status) {
        Bundle b = new Bundle();
        for (Bundle node : nodes.values()) {
            if (node.getInt("status") == status) {
                b.putBundle(String.valueOf(node.getLong("id")), node);
            }
        }
        return b;
    }
}
