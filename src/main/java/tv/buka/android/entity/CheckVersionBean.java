/*
 * Holds the fields of a version-check result as plain mutable properties, with no logic or
 * validation. Each getter and setter keeps the underscore spelling of its field, so bean-property
 * mapping sees names such as version_code and url_package_root. The nested CompareBean is
 * reachable through the compare property but declares no members of its own.
 */
package tv.buka.android.entity;

public class CheckVersionBean {

    /**
     * total_size and package_size are int, so values above Integer.MAX_VALUE cannot be held. No
     * unit is fixed by this class.
     */
    private int total_size;
    private String version_content;
    /**
     * The two timestamps are the only long fields; every other numeric field is int. Nothing here
     * relates the timestamps to each other.
     */
    private long version_create_time;
    private String url_file_root;
    /**
     * version_min_code, version_code and version_min_incremental_code are stored independently,
     * and no ordering between them is checked.
     */
    private int version_min_code;
    private String version_name;
    private int product_id;
    private long version_release_time;
    private String package_name;
    private int version_min_incremental_code;
    private String url_package_root;
    private int package_size;
    private int version_code;
    /**
     * Like the other int fields it defaults to 0 when never set, so an explicit 0 cannot be told
     * apart from an absent value.
     */
    private int version_index;

    public int getVersion_index() {
        return version_index;
    }

    public void setVersion_index(int version_index) {
        this.version_index = version_index;
    }

    /**
     * Stays null unless setCompare is called. Since CompareBean has no fields, a non-null value
     * carries nothing beyond its presence.
     */
    private CompareBean compare;

    public CompareBean getCompare() {
        return compare;
    }

    public void setCompare(CompareBean compare) {
        this.compare = compare;
    }

    public String getUrl_package_root() {
        return url_package_root;
    }

    public void setUrl_package_root(String url_package_root) {
        this.url_package_root = url_package_root;
    }

    public int getPackage_size() {
        return package_size;
    }

    public void setPackage_size(int package_size) {
        this.package_size = package_size;
    }

    public int getVersion_code() {
        return version_code;
    }

    public void setVersion_code(int version_code) {
        this.version_code = version_code;
    }

    public int getTotal_size() {
        return total_size;
    }

    public void setTotal_size(int total_size) {
        this.total_size = total_size;
    }

    public String getVersion_content() {
        return version_content;
    }

    public void setVersion_content(String version_content) {
        this.version_content = version_content;
    }

    public long getVersion_create_time() {
        return version_create_time;
    }

    public void setVersion_create_time(long version_create_time) {
        this.version_create_time = version_create_time;
    }

    public String getUrl_file_root() {
        return url_file_root;
    }

    public void setUrl_file_root(String url_file_root) {
        this.url_file_root = url_file_root;
    }

    public int getVersion_min_code() {
        return version_min_code;
    }

    public void setVersion_min_code(int version_min_code) {
        this.version_min_code = version_min_code;
    }

    public String getVersion_name() {
        return version_name;
    }

    public void setVersion_name(String version_name) {
        this.version_name = version_name;
    }

    public int getProduct_id() {
        return product_id;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public long getVersion_release_time() {
        return version_release_time;
    }

    public void setVersion_release_time(long version_release_time) {
        this.version_release_time = version_release_time;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public int getVersion_min_incremental_code() {
        return version_min_incremental_code;
    }

    public void setVersion_min_incremental_code(int version_min_incremental_code) {
        this.version_min_incremental_code = version_min_incremental_code;
    }

    /**
     * Static, so it can be created without an enclosing CheckVersionBean. It declares no fields or
     * methods and cannot hold any values.
     */
    public static class CompareBean {
    }
}
