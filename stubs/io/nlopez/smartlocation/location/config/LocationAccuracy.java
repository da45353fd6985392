// Stand-in for SmartLocation's LocationAccuracy: how precise a requested fix should be.
package io.nlopez.smartlocation.location.config;

public enum LocationAccuracy {
    HIGH, MEDIUM, LOW, LOWEST
}
