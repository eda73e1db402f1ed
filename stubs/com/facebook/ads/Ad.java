// Stand-in for Facebook's audience network SDK, which no registry here serves.
package com.facebook.ads;

public interface Ad {
}
