package h5;

/**
 * A PayCallback that handles nothing: extend it and override only the page actions wanted.
 */
public abstract class PayCallbackAdapter implements PayCallback {
}
