/*
 * Turns a pay page's play callback into navigation or playback on MainFragment. onPlay closes any
 * open web pay activity and stores the action in the fragment's pendingAction. It runs the action
 * at once if the fragment is started; otherwise MainFragment.onStart runs it later. handleAction
 * maps the action code to the fragment's album, song, song list, billboard or artist method.
 */
package cn.zenrevik.kwmusiccar.ui;

import cn.zenrevik.base.util.JumpUtils;

import com.zenrevik.h5.ui.WebPayActivity;

import h5.PayCallbackAdapter;

class ResultNavigator extends PayCallbackAdapter {
    final MainFragment fragment;

    ResultNavigator(MainFragment fragment) {
        this.fragment = fragment;
    }

    public static void runAction(ResultNavigator navigator, int action, long param1, int param2, int param3) {
        navigator.handleAction(action, param1, param2, param3);
    }

    @Override
    public void onPlay(long id, int type, int payType, int from) {
        // Saved before any check, so a stopped fragment still runs it on its next onStart, and a
        // newer result replaces an older one. payType becomes the action code, id the target id,
        // type the pay type handed to the fragment, and from the album's source page.
        fragment.pendingAction = new RetryListener(this, payType, id, type, from);

        WebPayActivity payPage = WebPayActivity.InstanceHolder.INSTANCE.getActivity();
        if (payPage != null) {
            payPage.finish();
        }

        if (!fragment.started) {
            return;
        }

        if (fragment.pendingAction != null) {
            fragment.pendingAction.run();
        }

        fragment.pendingAction = null;
    }

    /**
     * The pay result's action, kept to run now or when the fragment starts again.
     */
    private static final class RetryListener implements Runnable {
        private final ResultNavigator navigator;
        private final int action;
        private final long param1;
        private final int param2;
        private final int param3;

        RetryListener(ResultNavigator navigator, int action, long param1, int param2, int param3) {
            this.navigator = navigator;
            this.action = action;
            this.param1 = param1;
            this.param2 = param2;
            this.param3 = param3;
        }

        @Override
        public void run() {
            runAction(navigator, action, param1, param2, param3);
        }
    }

    private void handleAction(int action, long param1, int param2, int param3) {
        // Codes 0 to 4 select album, song, song list, billboard and artist. Any other code does
        // nothing.
        switch (action) {
            case 0:
                JumpUtils.autoPlayOnReturn = false;
                fragment.openAlbum(param1, param2, param3);
                break;
            case 1:
                fragment.playSong(param1, param2);
                break;
            case 2:
                fragment.openSongList(param1, param2);
                break;
            case 3:
                fragment.openBillboard(param1, param2);
                break;
            case 4:
                fragment.openArtist(param1, param2);
                break;
        }
    }
}
