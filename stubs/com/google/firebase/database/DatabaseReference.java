package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

// Stand-in for the Firebase Realtime Database SDK (not served by any reachable registry): a small local
// database (see FirebaseDatabase): a path in its tree.
public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;
    private final List<ValueEventListener> listeners = new ArrayList<>();

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    /**
     * Delivers the node once, on the main thread, unless the listener is removed first; a missing
     * node or read error goes to onCancelled.
     */
    public void addValueEventListener(final ValueEventListener listener) {
        listeners.add(listener);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!listeners.contains(listener)) return;
            JsonElement node;
            String key = null;
            try {
                node = database.root();
                for (String part : path.split("/")) {
                    if (part.isEmpty()) continue;
                    node = node != null && node.isJsonObject() ? node.getAsJsonObject().get(part) : null;
                    key = part;
                }
            } catch (Exception e) {
                listener.onCancelled(new DatabaseError("read failed: " + e.getMessage()));
                return;
            }
            if (node == null || node.isJsonNull()) {
                listener.onCancelled(new DatabaseError("no node at " + path));
            } else {
                listener.onDataChange(new DataSnapshot(key, node));
            }
        });
    }

    public void removeEventListener(ValueEventListener listener) {
        listeners.remove(listener);
    }
}
