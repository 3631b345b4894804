package cn.zenrevik.bean;

import java.util.List;

/**
 * A top-level audiobook category with its sub-categories.
 */
public class ClassifyBean {
    public String id;
    public String name;
    public List<SubClassifyBean> subClassifyBeanList;
}
