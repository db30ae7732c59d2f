// Stand-in for the old Facebook Android SDK's DialogError: a failure of the sign-in dialog (the
// stand-in's sign-in never fails, so nothing raises it).
package com.facebook.android;

public class DialogError extends Throwable {
}
