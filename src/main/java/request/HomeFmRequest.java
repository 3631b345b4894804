package request;

/**
 * The FM contents of the home page, parsed by FmContentListParser. No fields of its own.
 */
public class HomeFmRequest extends FmRequest {
}
