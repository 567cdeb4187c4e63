// Stand-in for the Facebook Audience Network SDK: the error handed to listeners when a load fails.
package com.facebook.ads;

public class AdError {
}
