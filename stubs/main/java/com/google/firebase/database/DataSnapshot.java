/*
 * Stand-in for the Firebase Realtime Database client (see FirebaseDatabase): the value of one node
 * of the JSON tree, null where the node is missing.
 */
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

public class DataSnapshot {
    private final JsonElement node;

    DataSnapshot(JsonElement node) {
        this.node = node == null || node.isJsonNull() ? null : node;
    }

    public DataSnapshot child(String path) {
        JsonElement child = node;
        for (String key : path.split("/")) {
            child = child != null && child.isJsonObject() ? child.getAsJsonObject().get(key) : null;
        }
        return new DataSnapshot(child);
    }

    public long getChildrenCount() {
        if (node == null || node.isJsonPrimitive()) {
            return 0;
        }
        return node.isJsonObject() ? node.getAsJsonObject().size() : node.getAsJsonArray().size();
    }

    /**
     * A string, number or boolean node gives its value; an object or array a Map or List.
     */
    public Object getValue() {
        if (node == null) {
            return null;
        }
        if (node.isJsonPrimitive()) {
            if (node.getAsJsonPrimitive().isBoolean()) {
                return node.getAsBoolean();
            }
            if (node.getAsJsonPrimitive().isNumber()) {
                return node.getAsNumber().doubleValue() == node.getAsLong() ? (Object) node.getAsLong() : node.getAsDouble();
            }
            return node.getAsString();
        }
        return new Gson().fromJson(node, Object.class);
    }
}
