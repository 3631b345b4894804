package command;

import app.cgi.BaseListRequest;

/**
 * A request that sends a command to the server rather than asking for a list. AdapterFactory
 * picks the parser of its answer by the kind of command (the subclass).
 */
public abstract class CommandRequest extends BaseListRequest {
}
