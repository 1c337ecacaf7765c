/*
 * Holds the list under data; each DataBean has a file name and the docTypeAAA string. data is null
 * until set, not an empty list, so check it before iterating.
 */
package tv.buka.roomSdk.entity;

import java.util.List;

/**
 * 文档列表
 */
public class DocListResp {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String fileName;
        private String docTypeAAA;

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public String getDocTypeAAA() {
            return docTypeAAA;
        }

        public void setDocTypeAAA(String docTypeAAA) {
            this.docTypeAAA = docTypeAAA;
        }
    }
}
