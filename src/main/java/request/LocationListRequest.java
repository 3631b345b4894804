package request;

/**
 * The list of all FM locations, parsed by FmAllLocationParser; one cache entry for the whole
 * list. No fields of its own.
 */
public class LocationListRequest extends FmRequest {
}
