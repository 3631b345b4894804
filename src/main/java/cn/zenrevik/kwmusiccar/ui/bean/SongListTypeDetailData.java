package cn.zenrevik.kwmusiccar.ui.bean;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.CategoryListInfo;

import java.io.Serializable;
import java.util.List;

/**
 * The song sheet categories handed from the music library page to the classified song list page
 * in its arguments: one KwList of categories per group.
 */
public class SongListTypeDetailData implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<KwList<CategoryListInfo>> categoryLists;

    public List<KwList<CategoryListInfo>> getCategoryLists() {
        return this.categoryLists;
    }

    /**
     * Sets the category groups.
     */
    public void setCategoryLists(List<KwList<CategoryListInfo>> categoryLists) {
        this.categoryLists = categoryLists;
    }
}
