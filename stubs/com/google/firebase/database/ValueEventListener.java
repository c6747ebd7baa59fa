package com.google.firebase.database;

// Stand-in for the Firebase Realtime Database SDK (not served by any reachable registry): a small local
// database (see FirebaseDatabase): receives a node's value.
public interface ValueEventListener {
    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
