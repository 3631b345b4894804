package tasks;

/**
 * Base of the background jobs that a caller gets from ServiceLocator and hands work to (the log
 * uploaders). Subclasses need a no-argument constructor, since ServiceLocator creates them.
 */
public abstract class BaseTask {
}
