/*
 * Retry listener that, when StatusView reports a retry, calls
 * ClassifiedSongListFragment.requestDataOf with the fragment captured at construction.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import cn.zenrevik.kwmusiccar.ui.StatusView;

public final class ClassifiedSongListReloadListener implements StatusView.RetryListener {
    public final ClassifiedSongListFragment fragment;

    public ClassifiedSongListReloadListener(ClassifiedSongListFragment fragment) { this.fragment = fragment; }

    @Override
    public final void onRetry() { ClassifiedSongListFragment.requestDataOf(fragment); }
}
