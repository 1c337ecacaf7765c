/*
 * Pairs an id and a layer value with document data and multi-document move data, plus a visibility
 * flag and an add time, as a mutable bean whose only logic is two non-zero defaults.
 */
package tv.buka.roomSdk.entity;

public class SnapshotBigBean {

    private String id;
    /**
     * Starts at -100 rather than 0, so an instance whose tier was never set carries -100.
     */
    private int tier = -100;
    private DocRpcEntity docRpcEntity;
    private MultipleDocMoveBean multipleDocMoveBean;
    /**
     * Starts true, so a new instance counts as visible until set false.
     */
    private boolean visibility = true;

    private Long add_time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getTier() {
        return tier;
    }

    public void setTier(int tier) {
        this.tier = tier;
    }

    public DocRpcEntity getDocRpcEntity() {
        return docRpcEntity;
    }

    public void setDocRpcEntity(DocRpcEntity docRpcEntity) {
        this.docRpcEntity = docRpcEntity;
    }

    public MultipleDocMoveBean getMultipleDocMoveBean() {
        return multipleDocMoveBean;
    }

    public void setMultipleDocMoveBean(MultipleDocMoveBean multipleDocMoveBean) {
        this.multipleDocMoveBean = multipleDocMoveBean;
    }

    public boolean isVisibility() {
        return visibility;
    }

    public void setVisibility(boolean visibility) {
        this.visibility = visibility;
    }

    public Long getAdd_time() {
        return add_time;
    }

    public void setAdd_time(Long add_time) {
        this.add_time = add_time;
    }
}
