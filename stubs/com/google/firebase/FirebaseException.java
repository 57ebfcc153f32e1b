// Stand-in for Firebase's base exception, which storage/StorageException (a Firebase class kept
// in the sources) extends.
package com.google.firebase;

public class FirebaseException extends Exception {
}
