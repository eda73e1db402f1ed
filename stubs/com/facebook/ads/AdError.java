// Stand-in for Facebook's audience network SDK, which no registry here serves.
package com.facebook.ads;

public class AdError {
    public static final AdError NO_FILL = new AdError();
}
