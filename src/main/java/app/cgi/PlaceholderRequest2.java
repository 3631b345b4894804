/*
 * Subtype of BaseListRequest with an empty body, so every behavior is inherited unchanged.
 */
package app.cgi;

public class PlaceholderRequest2 extends BaseListRequest {

}
