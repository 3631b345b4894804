package request;

/**
 * A request whose answer is one flag: the data object holds it under the request's key, and
 * KeyedBooleanParser reads 1 there as true.
 */
public class KeyedRequest extends FmRequest {
    private final String key;

    public KeyedRequest(String key) {
        this.key = key;
    }

    public String getKey() {
        return this.key;
    }
}
