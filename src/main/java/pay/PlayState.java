package pay;

/**
 * The answer to a points deduction for a trial listen (PlayTokenParser): what the listen cost in
 * points (the server's "listened") and the play token the deduction bought.
 */
public class PlayState {
    private int listened;
    private PlayToken token;

    public void setListened(int listened) {
        this.listened = listened;
    }

    /**
     * Points taken for this listen.
     */
    public int getCost() {
        return this.listened;
    }

    public void setToken(PlayToken token) {
        this.token = token;
    }

    /**
     * Null when the answer carried no token.
     */
    public PlayToken getTryTokenInfo() {
        return this.token;
    }
}
