package cn.zenrevik.commercialization;

/**
 * Told which banner of a BannerRecyclerView was tapped, by its index in the banner's data.
 */
public interface BannerClickListener {
    void onBannerClick(int index);
}
