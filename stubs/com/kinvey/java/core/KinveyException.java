// Stand-in for the error Kinvey 2.x reports when the backend refuses a request;
// its text starts with "baas" (the backend host), as LogInActivity checks.
package com.kinvey.java.core;

public class KinveyException extends RuntimeException {

    public KinveyException(String message) {
        super(message);
    }

    @Override
    public String toString() {
        return getMessage();
    }
}
