/*
 * Callback handed the SupportDatabase when it is created, which also exposes one string value to
 * callers.
 */
package app.db;

import storage.SupportDatabase;

public interface OpenCallback {
    void onCreate(SupportDatabase db);

    String getValue();
}
