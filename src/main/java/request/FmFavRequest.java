package request;

/**
 * Marks or unmarks an FM channel as a favourite; the answer is parsed by FmFavParser into a
 * Boolean. Not cached.
 */
public class FmFavRequest extends FmRequest {
}
