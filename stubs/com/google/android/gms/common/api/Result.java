// Stand-in for Google Play Services' Result: the outcome of a Play Services call.
package com.google.android.gms.common.api;

public interface Result {

    Status getStatus();
}
