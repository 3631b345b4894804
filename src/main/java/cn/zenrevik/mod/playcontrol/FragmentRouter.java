package cn.zenrevik.mod.playcontrol;

/**
 * Handed in with a voice prompt (PlayControl.showPlayPage / setVoicePromptWithRouter) by whoever
 * plays the prompt. While the prompt plays, the player hands the user's previous, next, pause and
 * stop to the prompt's route instead of acting on them alone, and a track that is ready to start
 * waits until the prompt has ended.
 */
public interface FragmentRouter {

    /**
     * @return the route that takes the user's actions while the prompt plays, or null
     */
    FragmentRoute getRoute();

    /**
     * Sets the route to take over after the current one; the player clears it (null) once the user
     * has acted.
     */
    void setPendingRoute(FragmentRoute route);

    /**
     * Runs task once the prompt has ended.
     */
    void runAfterPrompt(Runnable task);

    /**
     * The user's play actions, told while a voice prompt plays.
     */
    interface FragmentRoute {
        void onPrevious();

        void onNext();

        void onPause();

        void onStop();
    }
}
