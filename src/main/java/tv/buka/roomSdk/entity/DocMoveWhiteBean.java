/*
 * Carries a single boolean hide flag.
 */
package tv.buka.roomSdk.entity;

public class DocMoveWhiteBean {
    private boolean isHide;

    public boolean isIsHide() {
        return isHide;
    }

    public void setIsHide(boolean hide) {
        isHide = hide;
    }
}
