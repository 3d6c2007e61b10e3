// Stand-in for the Google Mobile Ads SDK (no ad network here): a native ad loader that never has
// a load in flight.
package com.google.android.gms.ads;

public final class AdLoader {

    public boolean isLoading() {
        // Always false, because nothing here starts a load.
        return false;
    }
}
