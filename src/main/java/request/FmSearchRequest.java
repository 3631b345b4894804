package request;

/**
 * The FM channel search; its answer is parsed by FmSearchParser. No fields of its own.
 */
public class FmSearchRequest extends FmRequest {
}
