package command;

/**
 * A command whose answer carries data back.
 */
public class DataCommandRequest extends CommandRequest {
}
