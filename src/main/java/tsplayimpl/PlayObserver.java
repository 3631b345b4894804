package tsplayimpl;

import tsplay.IPlayControlObserver;

/**
 * Base for the observers that the audiobook play control tells about chapter loading; a subclass
 * overrides the callbacks it needs.
 */
public abstract class PlayObserver implements IPlayControlObserver {
}
