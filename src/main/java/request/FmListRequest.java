package request;

/**
 * Asks for the FM channel list; parsed by FmListParser. The URL builder needs no parameters.
 */
public class FmListRequest extends FmRequest {
}
