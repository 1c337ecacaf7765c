/*
 * selectName is a name string, not an index, and nothing here checks that it appears in nameList.
 */
package tv.buka.roomSdk.entity;

import java.util.List;

/**
 * 随机点名：参与的名单和选中的人
 */
public class RoomRandomEntity {
    private List<String> nameList;
    private String selectName;

    public List<String> getNameList() {
        return nameList;
    }

    public void setNameList(List<String> nameList) {
        this.nameList = nameList;
    }

    public String getSelectName() {
        return selectName;
    }

    public void setSelectName(String selectName) {
        this.selectName = selectName;
    }
}
