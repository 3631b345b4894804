package listener;

/**
 * An observer of the audiobook download module's own events ({@code EventType.LISTENER} of the
 * event center). The download manager attaches one; no event of that type is sent yet, so it
 * declares no callbacks.
 */
public interface EventObserver {
}
