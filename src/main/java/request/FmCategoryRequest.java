package request;

/**
 * Asks for the list of news/FM categories. It takes no parameters, so every such request shares
 * one cache entry.
 */
public class FmCategoryRequest extends FmRequest {
}
