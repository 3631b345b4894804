package command;

/**
 * A command of a numbered type; type 4 answers with a list, the others with an object.
 */
public class TypedCommandRequest extends CommandRequest {
    private final int type;

    public TypedCommandRequest(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
