// Stand-in for the Firebase Realtime Database client (not served here): thrown for bad paths and
// values that cannot be stored or mapped to a class.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {
    public DatabaseException(String message) {
        super(message);
    }

    public DatabaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
