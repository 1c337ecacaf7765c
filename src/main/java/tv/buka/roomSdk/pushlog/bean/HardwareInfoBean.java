/*
 * Plain holder of device facts for reporting: CPU and GPU descriptions, memory, disk, screen size
 * and density as ints, and several OS and version strings. Each field is set and read through its
 * own getter and setter with no checks, so an unset int stays 0 and an unset string stays null.
 */
package tv.buka.roomSdk.pushlog.bean;

/**
 * 上报的硬件信息
 */
public class HardwareInfoBean {
    private String cpu;
    /**
     * Memory and disk values are whole ints with no unit fixed here, and nothing checks memFree
     * against memTotal.
     */
    private int memTotal;
    private int memFree;
    private int disk;
    /**
     * Height is declared before width; both are stored as given, with no check on orientation.
     */
    private int screenHeight;
    private int screenWidth;
    private int dpi;
    private String gpu;
    private String os;
    /**
     * version, sdkVersion and versionNum are three independent strings; none is derived from
     * another here.
     */
    private String version;
    private String sdkVersion;
    private String versionNum;
    private String systemName;

    public String getCpu() {
        return cpu;
    }

    public void setCpu(String cpu) {
        this.cpu = cpu;
    }

    public int getMemTotal() {
        return memTotal;
    }

    public void setMemTotal(int memTotal) {
        this.memTotal = memTotal;
    }

    public int getMemFree() {
        return memFree;
    }

    public void setMemFree(int memFree) {
        this.memFree = memFree;
    }

    public int getDisk() {
        return disk;
    }

    public void setDisk(int disk) {
        this.disk = disk;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public int getDpi() {
        return dpi;
    }

    public void setDpi(int dpi) {
        this.dpi = dpi;
    }

    public String getGpu() {
        return gpu;
    }

    public void setGpu(String gpu) {
        this.gpu = gpu;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getVersionNum() {
        return versionNum;
    }

    public void setVersionNum(String versionNum) {
        this.versionNum = versionNum;
    }

    public String getSystemName() {
        return systemName;
    }

    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }
}
