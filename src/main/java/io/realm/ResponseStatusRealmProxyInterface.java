/*
 * Declares paired accessors for reading and writing a string response id and a boolean status.
 */
package io.realm;

public interface ResponseStatusRealmProxyInterface {
    public String realmGet$responseId();
    public boolean realmGet$status();
    public void realmSet$responseId(String value);
    public void realmSet$status(boolean value);
}
