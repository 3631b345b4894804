package messages;

/**
 * An event of the pendant ad on the main screen, as its listener (EventCallback) is told of it and
 * hands it to EventDispatcher.
 */
public class EventMessage {
}
