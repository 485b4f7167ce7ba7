/*
 * Abstract base that stores one value, set by the constructor and never changed.
 */
package app.vpn.diag;

public abstract class ValueHolder {
    public final Object value;

    public ValueHolder(Object value) {
        this.value = value;
    }
}
