package request;

/**
 * The other FM content list, parsed by FmOtherParser. No fields of its own.
 */
public class FmOtherRequest extends FmRequest {
}
