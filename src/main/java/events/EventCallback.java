package events;

import androidx.annotation.NonNull;

import messages.EventMessage;

/**
 * Told of the pendant ad's events.
 */
public interface EventCallback {
    void onEvent(@NonNull EventMessage eventMessage);
}
