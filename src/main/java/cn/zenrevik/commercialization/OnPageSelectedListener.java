package cn.zenrevik.commercialization;

/**
 * Told which banner page is current. The position is the adapter position of the looping banner;
 * take it modulo the data size for the item.
 */
public interface OnPageSelectedListener {
    void onPageSelected(int position);
}
