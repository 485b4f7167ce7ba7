package app.vpn.diag;

/**
 * Event carrying the clicked item; the payload is handed to BaseEvent.
 */
public final class ItemClickEvent extends BaseEvent {
    public ItemClickEvent(Object item) {
        super(item);
    }
}
