package app.vpn.diag;

/**
 * Event carrying the long-pressed item; the payload is handed to BaseEvent.
 */
public final class ItemLongClickEvent extends BaseEvent {
    public ItemLongClickEvent(Object item) {
        super(item);
    }
}
