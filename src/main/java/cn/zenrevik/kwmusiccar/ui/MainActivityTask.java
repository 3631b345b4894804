package cn.zenrevik.kwmusiccar.ui;

/**
 * Runnable holding one MainActivity that, when run, passes it to MainActivity.t.
 */
public final class MainActivityTask implements Runnable {
    public final MainActivity activity;

    public MainActivityTask(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        MainActivity.t(this.activity);
    }
}
