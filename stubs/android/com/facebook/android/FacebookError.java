// Stand-in for the old Facebook Android SDK's FacebookError: an error answered by Facebook (the
// stand-in raises none; callers only catch it).
package com.facebook.android;

public class FacebookError extends RuntimeException {
}
