/*
 * Three strings for the chosen file: type, name and url. Each is null until set, and nothing here
 * checks that url is well formed.
 */
package tv.buka.roomSdk.entity;

/**
 * 课件列表页面选中的文件
 */
public class FolderH5ItemResp {
    private String type;
    private String name;
    private String url;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
