/*
 * Hands its MetadataSource to the base loader; the static SharedState is one instance shared by
 * all providers.
 */
package app.emoji;

import app.common.SharedState;

public final class MetadataProvider extends MetadataLoaderBase {
    public static final SharedState sharedState = new SharedState();

    public MetadataProvider(MetadataSource source) {
        super(source);
    }
}
