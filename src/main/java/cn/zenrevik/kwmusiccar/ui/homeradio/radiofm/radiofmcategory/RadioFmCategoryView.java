/*
 * Lets the category presenter hand a non-empty category list to its view.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio.radiofm.radiofmcategory;

import category.CategoryItem;

import java.util.List;

import mvpview.BaseView;

/**
 * 发现/频道 view
 *
 */
interface RadioFmCategoryView extends BaseView {
    void showCategories(List<CategoryItem> data);
}
