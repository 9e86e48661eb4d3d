// Stand-in for Google Play services' "repairable" exception (name as the callers use it).
package com.google.android.gms.common;

public class e extends Exception {
}
