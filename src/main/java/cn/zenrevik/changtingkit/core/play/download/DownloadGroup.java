package cn.zenrevik.changtingkit.core.play.download;

/**
 * The group a download engine serves; each group has its own engine and task ids. PrineDor is the
 * audiobook (听书) chapters: the user's downloads and the play/prefetch cache.
 */
public enum DownloadGroup {
    PrineDor
}
