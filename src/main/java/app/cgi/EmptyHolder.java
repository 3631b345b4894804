/*
 * Subclass of BaseListRequest with no members of its own, told apart only by its type.
 */
package app.cgi;

public class EmptyHolder extends BaseListRequest {
}
