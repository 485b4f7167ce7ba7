/* Stand-in for the UMP consent SDK's FormError (the app names it accounts.VmessAccount). */
package accounts;

public final class VmessAccount {
    public final int errorCode;
    public final String message;

    public VmessAccount(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }
}
