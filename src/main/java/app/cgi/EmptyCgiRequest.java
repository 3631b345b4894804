/*
 * Subtype of BaseListRequest that adds no fields and overrides nothing.
 */
package app.cgi;

public class EmptyCgiRequest extends BaseListRequest {
}
