/*
 * Holds two long values, upload and down, with getters and setters; the two-argument constructor
 * takes upload first and down second, the reverse of the field order.
 */
package tv.buka.roomSdk.pushlog.bean;

public class BandBean {

    private long down;
    private long upload;

    public BandBean(){}

    public BandBean(long upload,long down){
        this.down = down;
        this.upload = upload;
    }

    public long getDown() {
        return down;
    }

    public void setDown(long down) {
        this.down = down;
    }

    public long getUpload() {
        return upload;
    }

    public void setUpload(long upload) {
        this.upload = upload;
    }
}
