// Stand-in for Google Play services' "not available" exception (name as the callers use it).
package com.google.android.gms.common;

public class d extends Exception {
}
