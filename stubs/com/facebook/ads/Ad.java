// Stand-in for the Facebook Audience Network SDK, which is not rebuilt here: no ad network is
// reachable, so every load reports onError to its listener and no ad ever shows.
package com.facebook.ads;

public interface Ad {
}
