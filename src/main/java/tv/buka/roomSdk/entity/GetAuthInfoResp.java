/*
 * Holds an auth record as plain fields: authType and categoryId as ints; organization, contact,
 * email, category name and area as strings. Being Serializable, the whole record can be put into
 * an Intent or Bundle as one extra.
 */
package tv.buka.roomSdk.entity;

import java.io.Serializable;

/**
 * 认证信息
 */
public class GetAuthInfoResp implements Serializable {
    /**
     * No serialVersionUID is declared, so Java derives one from the class's members. Adding or
     * removing a field changes it, and older serialized copies no longer read back.
     */
    private int authType;
    private String organizationName;
    private String contactName;
    private String contactPhoneNum;
    private String email;
    private int categoryId;
    private String categoryName;
    private String area;

    public int getAuthType() {
        return authType;
    }

    public void setAuthType(int authType) {
        this.authType = authType;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactPhoneNum() {
        return contactPhoneNum;
    }

    public void setContactPhoneNum(String contactPhoneNum) {
        this.contactPhoneNum = contactPhoneNum;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }
}
