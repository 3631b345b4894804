package command;

/**
 * A command whose answer is a result code.
 */
public class ResultCommandRequest extends CommandRequest {
}
