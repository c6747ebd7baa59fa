package com.google.firebase.database;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

// Stand-in for the Firebase Realtime Database SDK (not served by any reachable registry): a small local
// database whose tree is the JSON document /firebase-database.json on the class path (read once).
public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    private JsonElement root;
    private String error;

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    synchronized JsonElement root() throws Exception {
        if (root == null && error == null) {
            try (InputStream in = FirebaseDatabase.class.getResourceAsStream("/firebase-database.json")) {
                if (in == null) throw new IllegalStateException("no /firebase-database.json on the class path");
                root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            } catch (Exception e) {
                error = String.valueOf(e.getMessage());
            }
        }
        if (root == null) throw new IllegalStateException(error);
        return root;
    }
}
