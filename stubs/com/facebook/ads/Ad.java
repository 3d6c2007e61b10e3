// Stand-in for the Facebook Audience Network SDK (no ad network here): an ad.
package com.facebook.ads;

public interface Ad {
    String getPlacementId();
}
