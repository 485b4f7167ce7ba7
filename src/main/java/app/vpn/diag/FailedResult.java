package app.vpn.diag;

/**
 * ValueHolder subtype that marks the held value as a failure.
 */
public final class FailedResult extends ValueHolder {

    public FailedResult(Object value) {
        super(value);
    }

}
