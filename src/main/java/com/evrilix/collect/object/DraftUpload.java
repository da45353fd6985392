/*
 * Declares the DraftUpload type, which has no fields or methods.
 */
package com.evrilix.collect.object;

public class DraftUpload {
}
