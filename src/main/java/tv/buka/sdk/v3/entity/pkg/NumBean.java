/*
 * Holds a received numeric value and converts it into a Num entity for callbacks.
 */
package tv.buka.sdk.v3.entity.pkg;

import tv.buka.sdk.entity.Num;

/**
 * 接收到数值消息时解析，以便回调
 **/
public class NumBean {

    private long value;
    private Num num = null;

    /**
     * The Num is built once, so a later setValue does not change it.
     */
    public Num toNum() {
        if (num == null) {
            num = new Num();
            num.setValue(getValue());
        }
        return num;
    }

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }

}
