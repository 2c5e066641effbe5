// Stand-in for the Firebase Realtime Database client (not served here): an error handed to
// listeners. The in-memory tree never fails, so only the shape is needed.
package com.google.firebase.database;

public class DatabaseError {
    public static final int DISCONNECTED = -4;
    public static final int PERMISSION_DENIED = -3;
    public static final int UNKNOWN_ERROR = -999;

    private final int code;
    private final String message;
    private final String details;

    DatabaseError(int code, String message, String details) {
        this.code = code;
        this.message = message;
        this.details = details == null ? "" : details;
    }

    public int getCode() { return code; }

    public String getMessage() { return message; }

    public String getDetails() { return details; }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
