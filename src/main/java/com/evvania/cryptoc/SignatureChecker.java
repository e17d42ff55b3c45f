package com.evvania.cryptoc;

import com.evvania.kmsshared.KMSLog;

import java.io.InputStream;

/**
 * Wraps a native checker whose state is created by construct and released by destroy; close should
 * be called once use ends.
 */
public final class SignatureChecker {

    private int mNativePtr;

    public SignatureChecker(byte[][] registries) {
        // A null registry array is rejected before any native call is made.
        if (registries == null) {
            throw new IllegalArgumentException("Registries cannot be Null");
        }
        KMSLog.log("SignatureChecker", "construct was called");
        construct(registries);
    }

    /** look for a hash by its binary value */
    public final native boolean findHash(byte[] hash);

    /** release native objects */
    private native void destroy();

    /** verify if signature for specified file name is correct */
    public final native boolean verifySignature(String fileName, byte[] signature);

    public final native byte[] calculateHash(String fileName, InputStream stream);

    /** initialize native object */
    private native void construct(byte[][] registries);

    /** call destroy() to release native objects */
    public final void close() {
        KMSLog.log("SignatureChecker", "close was called");
        destroy();
    }

    @Override
    protected final void finalize() throws Throwable {
        // As a backstop, finalize releases native state for instances that were never closed.
        close();
        super.finalize();
    }
}
