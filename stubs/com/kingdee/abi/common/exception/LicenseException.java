// Stand-in for the analysis framework's licence failures, among them a login of one user in two places.
package com.kingdee.abi.common.exception;

public class LicenseException extends Exception {
    public static final LicenseException ReplicatedLoginException = new LicenseException("replicated login");

    public LicenseException(String message) {
        super(message);
    }
}
