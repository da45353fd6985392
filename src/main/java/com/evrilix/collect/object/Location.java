/*
 * Declares a Serializable Location type with no fields or methods.
 */
package com.evrilix.collect.object;

import java.io.Serializable;

public class Location implements Serializable {
}
