/* Stand-in for the UMP consent SDK's com.google.android.ump.FormError: why a consent operation
 * failed. */
package com.google.android.ump;

public final class FormError {
    public final int errorCode;
    public final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }
}
