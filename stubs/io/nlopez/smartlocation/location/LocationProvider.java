// Stand-in for SmartLocation's LocationProvider: the source of fixes chosen for a location request.
package io.nlopez.smartlocation.location;

public interface LocationProvider {
}
