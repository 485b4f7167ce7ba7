/*
 * Mutable holder for a success flag, a message and an untyped list of items.
 */
package app.serverload;

import java.util.ArrayList;

public final class LoadResult {
    public boolean success;
    public String message;
    public ArrayList items;
}
