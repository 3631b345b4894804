/*
 * Opens the artist page for the song now playing. A song with one artist navigates straight there.
 * A song with several loads its artists through OpenApi.fetchMusic and lists them in a
 * QualityListDialog, and picking one opens that artist's page. The loaded list is kept with the id
 * of the song it belongs to, so repeat clicks on the same song reuse it, and lastRequestedMusicId
 * blocks duplicate fetches while one is pending.
 */
package cn.zenrevik.kwmusiccar.util;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.core.ServiceLocator;
import app.core.ToastHelper;
import app.navigation.NavArguments;
import app.navigation.NavigationManager;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.kwmusiccar.ui.dialog.QualityListDialog;
import cn.zenrevik.kwmusiccar.ui.fragment.ArtistMusicFragment;
import cn.zenrevik.open.OpenApi;
import model.LoadResult;

import java.util.List;

public class ArtistListHelper {
    private final Fragment fragment;
    /**
     * Song id the cached artists list belongs to; showArtistDialog compares it with the current
     * song before showing anything.
     */
    private long musicId;
    private List<LoadResult> artists;
    /**
     * Song id of the fetch in flight, 0 when none; set in fetchArtists and reset by
     * onArtistsLoaded whether the request succeeded or failed.
     */
    private long lastRequestedMusicId = 0;

    public ArtistListHelper(Fragment fragment) {
        this.fragment = fragment;
    }

    // Entry points used by the selection and loading callbacks
    public static void dispatchArtistSelected(ArtistListHelper helper, LoadResult artist) {
        helper.onArtistSelected(artist);
    }

    public static void dispatchArtistsLoaded(ArtistListHelper helper, long musicId, ApiResult result) {
        helper.onArtistsLoaded(musicId, result);
    }

    public void onArtistClick() {
        Music music = ServiceLocator.getPlayer().getNowPlayMusic();
        if (music == null) {
            return;
        }
        // Single-artist songs skip the dialog and open music.artistId directly.
        if (music.hasMultipleArtists()){
            refreshArtists();
        } else {
            openArtistPage(music.artistId);
        }
    }

    private void refreshArtists() {
        Music music = ServiceLocator.getPlayer().getNowPlayMusic();
        if (music == null) {
            return;
        }

        // Reuse only when the cache belongs to this exact song; after a track change the old list
        // is ignored and the artists are fetched again.
        if (music.musicId == this.musicId && this.artists != null) {
            showArtistDialog();
            return;
        }

        fetchArtists();
    }

    private void fetchArtists() {
        Music music = ServiceLocator.getPlayer().getNowPlayMusic();
        if (music == null) {
            return;
        }

        long musicId = music.musicId;
        // A second click while the request for this song is still pending is dropped rather than
        // sent again.
        if (lastRequestedMusicId == musicId) {
            return;
        }
        lastRequestedMusicId = musicId;

        OpenApi.fetchMusic(musicId, new SongUpdateListener(this, musicId));
    }


    private Context getContext() {
        if (fragment == null) {
            return null;
        }
        return fragment.getContext();
    }

    private View getView() {
        if (fragment == null) {
            return null;
        }
        return fragment.getView();
    }

    private void openArtistPage(long artistId) {
        // Zero is taken as no artist id, so nothing opens.
        if (artistId == 0) {
            return;
        }
        // The view is only checked, not used: navigation is skipped once the fragment has no view.
        View view = getView();
        if (view == null) {
            return;
        }
        BaseQukuItem artistInfo = new ArtistInfo();
        artistInfo.setId(String.valueOf(artistId));

        Bundle args = NavArguments.newBuilder()
                .put("artistInfo", artistInfo)
                .getBundle();
        NavigationManager.navigateWithArgs(ArtistMusicFragment.class, args);
    }

    /**
     * musicId is the song the request was made for. If playback moved on, e.g. 42 was requested
     * but 43 is now playing, the list is still cached under 42 and showArtistDialog returns
     * without a dialog.
     */
    private void onArtistsLoaded(long musicId, ApiResult result) {
        this.lastRequestedMusicId = 0;
        if (result.isSuccess()) {
            this.musicId = musicId;
            this.artists = (List) result.getData();
            showArtistDialog();
        } else {
            if (getContext() != null) {
                ToastHelper.showShortToast(result.getMessage());
            }
        }
    }

    private void onArtistSelected(LoadResult artist) {
        openArtistPage(artist.getArtistId());
    }

    private void showArtistDialog() {
        Music music = ServiceLocator.getPlayer().getNowPlayMusic();
        if (music == null) {
            return;
        }
        if (music.musicId != musicId) {
            return;
        }
        // A null or empty list after a successful load shows a retry toast instead of an empty
        // dialog.
        if (this.artists == null || this.artists.isEmpty()) {
            ToastHelper.showShortToast("未获取到歌手信息, 请稍后重试");
            return;
        }

        Context context = getContext();
        if (context == null) {
            return;
        }

        // The dialog's selection calls onArtistSelected, which opens the chosen artist's page by
        // its id.
        QualityListDialog dialog = new QualityListDialog(context, fragment);
        dialog.setItems(artists);
        dialog.setOnSelectListener(result -> onArtistSelected(result));
        dialog.show();
    }
}
