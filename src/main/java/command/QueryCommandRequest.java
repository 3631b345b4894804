package command;

/**
 * A command that asks the server for the state of an action; answered like an action command.
 */
public class QueryCommandRequest extends CommandRequest {
}
