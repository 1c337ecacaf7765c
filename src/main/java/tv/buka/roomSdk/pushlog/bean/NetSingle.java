/*
 * Holds two integer lists, netType and netData, with plain getters and setters; both stay null
 * until set, and each setter stores the given list reference as is.
 */
package tv.buka.roomSdk.pushlog.bean;

import java.util.List;

public class NetSingle {

    /**
     * netType : [1,3,4,3,1,4,4,2,4,4]
     * netData : [0,99,35,56,56,78,65,90,32,45]
     */

    private List<Integer> netType;
    private List<Integer> netData;

    public List<Integer> getNetType() {
        return netType;
    }

    public void setNetType(List<Integer> netType) {
        this.netType = netType;
    }

    public List<Integer> getNetData() {
        return netData;
    }

    public void setNetData(List<Integer> netData) {
        this.netData = netData;
    }
}
