// Stand-in for the Facebook Audience Network SDK (no ad network here): a banner size.
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50
}
