/*
 * OpenCallback that does nothing when the database is created and returns only the string set
 * through its constructor or public field.
 */
package app.db;

import storage.SupportDatabase;

public final class OpenCallbackImpl implements OpenCallback {

    public String value;

    public static OpenCallbackImpl instance;

    public OpenCallbackImpl(String value) {
        this.value = value;
    }

    /**
     * Leaves value null, so getValue returns null until the field is assigned.
     */
    public OpenCallbackImpl() {
    }

    @Override
    public void onCreate(SupportDatabase db) {

    }

    @Override
    public String getValue() {
        return this.value;
    }
}
