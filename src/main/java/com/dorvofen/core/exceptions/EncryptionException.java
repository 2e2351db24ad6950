package com.dorvofen.core.exceptions;

/**
 * A request or its answer could not be encrypted or decrypted.
 */
public class EncryptionException extends Exception {
}
