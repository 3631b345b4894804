package command;

/**
 * A command whose answer is only a message.
 */
public class SimpleCommandRequest extends CommandRequest {
}
