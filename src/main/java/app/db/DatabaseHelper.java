/*
 * Closeable holder of a SupportDatabase that can also switch write-ahead logging on or off.
 */
package app.db;

import storage.SupportDatabase;

import java.io.Closeable;

public interface DatabaseHelper extends Closeable {
    SupportDatabase getDatabase();

    void setWriteAheadLoggingEnabled(boolean enabled);
}
