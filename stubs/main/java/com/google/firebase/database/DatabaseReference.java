/*
 * Stand-in for the Firebase Realtime Database client (see FirebaseDatabase): a path into the JSON
 * tree of the database file.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.FileReader;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class DatabaseReference {
    /**
     * The listeners added and not yet removed; a removed one gets no delivery.
     */
    private static final Set<ValueEventListener> LISTENING = new HashSet<>();
    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    /**
     * Reads the database file and delivers the node at this path on the main thread, or
     * onCancelled when the file can't be read, unless the listener is removed first.
     */
    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        LISTENING.add(listener);
        JsonElement node = null;
        String failure = null;
        String file = System.getProperty("firebase.database.file");
        try (FileReader reader = new FileReader(String.valueOf(file))) {
            node = JsonParser.parseReader(reader);
            for (String key : path.split("/")) {
                if (!key.isEmpty()) {
                    node = node != null && node.isJsonObject() ? node.getAsJsonObject().get(key) : null;
                }
            }
        } catch (IOException | RuntimeException e) {
            failure = "Database file " + file + " not read: " + e.getMessage();
        }
        final DataSnapshot snapshot = new DataSnapshot(node);
        final DatabaseError error = failure == null ? null : new DatabaseError(failure);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!LISTENING.contains(listener)) {
                    return;
                }
                if (error == null) {
                    listener.onDataChange(snapshot);
                } else {
                    listener.onCancelled(error);
                }
            }
        });
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        LISTENING.remove(listener);
    }
}
