package com.valmevik.module_main.bean;

/**
 * 贴纸广场的分类标签（/source/paster/category）: the same shape as the category list, so one
 * LiveData serves the editor (PastePaperCategoryBean) and the market (this type).
 */
public class PasteCategoryBean extends PastePaperCategoryBean {
}
