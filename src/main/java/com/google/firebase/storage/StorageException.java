package com.google.firebase.storage;

import com.google.firebase.FirebaseException;

import java.io.IOException;

/**
 * Generic class for errors thrown by Firebase Storage.
 */
public class StorageException extends FirebaseException {

    private static IOException a =
            new IOException("The operation was canceled.");

    private String b;

    private Throwable c;

    /**
     * Get the original cause why the exception was thrown.
     *
     * @return The original cause, or null if none was found.
     */
    @Override
    public Throwable getCause() {
        // A cause that points back at this exception is reported as no cause, so callers walking
        // the cause chain never see it twice.
        return c == this ? null : c;
    }

    @Override
    public String getMessage() {
        return b;
    }

}
