/*
 * Pairs a numeric category id with its text; categoryId is 0 and categoryInfo is null until set.
 */
package tv.buka.roomSdk.entity;

/**
 * 认证的类别
 */
public class CategoryProjectItem {
    private int categoryId;
    private String categoryInfo;

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryInfo() {
        return categoryInfo;
    }

    public void setCategoryInfo(String categoryInfo) {
        this.categoryInfo = categoryInfo;
    }
}
