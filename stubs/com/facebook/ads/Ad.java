package com.facebook.ads;

// Stand-in for the Facebook Audience Network SDK (not served by any reachable registry): an ad handed to listeners.
public interface Ad {
}
