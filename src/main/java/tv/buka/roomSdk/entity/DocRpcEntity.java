/*
 * Carries one courseware message as plain fields: id, docName and url; five int values; the ppt
 * flag; and the nested DocMediaBean and DocMoveWhiteBean. Nothing here checks the values against
 * each other, for example page against count.
 */
package tv.buka.roomSdk.entity;

/**
 * 课件信令的内容
 */
public class DocRpcEntity {
    private String id;
    private String docName;
    private String url;
    /**
     * view, rpcNums, count, page and step all stay 0 until set, and ppt stays false.
     */
    private int view;
    private int rpcNums;
    private int count;
    private int page;
    private int step;
    private boolean ppt;
    /**
     * media and moveWhite are null unless set, so a message without them returns null from their
     * getters.
     */
    private DocMediaBean media;
    private DocMoveWhiteBean moveWhite;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getView() {
        return view;
    }

    public void setView(int view) {
        this.view = view;
    }

    public int getRpcNums() {
        return rpcNums;
    }

    public void setRpcNums(int rpcNums) {
        this.rpcNums = rpcNums;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public boolean isPpt() {
        return ppt;
    }

    public void setPpt(boolean ppt) {
        this.ppt = ppt;
    }

    public DocMediaBean getMedia() {
        return media;
    }

    public void setMedia(DocMediaBean media) {
        this.media = media;
    }

    public DocMoveWhiteBean getMoveWhite() {
        return moveWhite;
    }

    public void setMoveWhite(DocMoveWhiteBean moveWhite) {
        this.moveWhite = moveWhite;
    }
}
