/*
 * Creates one CompatGuard when this class is first loaded and exposes it as a shared static
 * instance.
 */
package app.garvatix;

public abstract class CompatHolder {
    public static final CompatGuard instance = new CompatGuard();
}
