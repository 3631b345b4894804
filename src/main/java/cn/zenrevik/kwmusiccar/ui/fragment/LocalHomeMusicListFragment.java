/*
 * Local music song list page that reports the "LocalMusic" page type.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

public class LocalHomeMusicListFragment extends MusicListFragment {
    @Override
    public String getPageType() {
        return "LocalMusic";
    }
}
