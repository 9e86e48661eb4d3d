// Stand-in for a Google Play services API key.
package com.google.android.gms.common.api;

public class Api<O> {
}
