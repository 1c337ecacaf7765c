/*
 * Holds two integer lists of CPU and memory readings as plain properties; the lists are stored and
 * returned by reference, not copied.
 */
package tv.buka.roomSdk.pushlog.bean;

import java.util.List;

/**
 * 上报的 CPU、内存占用
 */
public class CpuRamTimeBean {
    private List<Integer> cpu;
    private List<Integer> mem;

    public List<Integer> getCpu() {
        return cpu;
    }

    public void setCpu(List<Integer> cpu) {
        this.cpu = cpu;
    }

    public List<Integer> getMem() {
        return mem;
    }

    public void setMem(List<Integer> mem) {
        this.mem = mem;
    }
}
