package com.ralletor.util.lang;

/**
 * Provides an encryption exception.
 */
public class EncryptionException
        extends Exception {
    private static final long serialVersionUID = 2010172557666050294L;

    /**
     * Create a new EncryptionException with the message of a parent
     * throwable.
     * 
     * @param parent
     */
    public EncryptionException(Throwable parent) {
        // The parent must not be null. Its message becomes this exception's message, and it is
        // kept as the cause.
        super(parent.getMessage(), parent);
    }
}
