package command;

/**
 * A command that only tells the server something; its answer says whether it was taken.
 */
public class NotifyCommandRequest extends CommandRequest {
}
