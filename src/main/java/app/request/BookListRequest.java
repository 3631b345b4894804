package app.request;

import cn.zenrevik.bean.SorterValueBean;

import java.util.List;

/**
 * 一个分类下的书单，按 sorter 排序、按 filters 过滤，分页。
 */
public class BookListRequest extends ApiRequest {
    private int categoryId;
    private String classifyId;
    private List<SorterValueBean> filters;
    private SorterValueBean sorter;
    private int page;
    private int pageSize;

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setClassifyId(String classifyId) {
        this.classifyId = classifyId;
    }

    public void setFilters(List<SorterValueBean> filters) {
        this.filters = filters;
    }

    public void setSorter(SorterValueBean sorter) {
        this.sorter = sorter;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
