package com.google.firebase.database;

// Stand-in for the Firebase Realtime Database SDK (not served by any reachable registry): a small local
// database (see FirebaseDatabase): why a read was cancelled.
public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
