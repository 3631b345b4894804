package cn.zenrevik.open;

/**
 * What a vinyl collect request does with an album: collect it, remove it, or ask whether it is
 * collected.
 */
public enum VinylCollectAction {
    Add,
    Del,
    Check
}
