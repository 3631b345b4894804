package com.getkeepsafe.relinker;

/**
 * Thrown when none of the app's APKs holds the library for any ABI the device supports. The
 * message is the mapped library name (such as "libfoo.so").
 */
public class MissingLibraryException extends RuntimeException {
    public MissingLibraryException(String library) {
        super(library);
    }
}
