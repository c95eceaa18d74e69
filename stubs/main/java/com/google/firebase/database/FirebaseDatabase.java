/*
 * Stand-in for the Firebase Realtime Database client, which no registry here serves. A small
 * working replacement: the database is the JSON tree in the file that the system property
 * "firebase.database.file" names, read anew each time a listener is added.
 */
package com.google.firebase.database;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path);
    }
}
