package handler;

/**
 * Base of the keyword handlers: a handler holds nothing beyond its handle call, so release has
 * nothing to drop unless a subclass keeps something.
 */
public abstract class KeywordHandler implements IKeywordHandler {

    @Override
    public void release() {
    }
}
