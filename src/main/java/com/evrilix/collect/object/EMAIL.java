/*
 * Declares the EMAIL type, which has no fields or methods.
 */
package com.evrilix.collect.object;

public class EMAIL {
}
