package command;

/**
 * A command that asks the server to do one named action.
 */
public class ActionCommandRequest extends CommandRequest {
    private final String action;

    public ActionCommandRequest(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }
}
