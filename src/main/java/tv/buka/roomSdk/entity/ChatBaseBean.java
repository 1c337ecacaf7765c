/*
 * Holds one chat row as plain fields: type, role, sender name and message text. Ints default to 0,
 * so an unset type is not the system-tip value -1.
 */
package tv.buka.roomSdk.entity;

/**
 * 聊天列表的一条：type 为 -1 时是系统提示
 */
public class ChatBaseBean {
    private int type;
    private int role;
    private String userName;
    private String chatMsg;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getChatMsg() {
        return chatMsg;
    }

    public void setChatMsg(String chatMsg) {
        this.chatMsg = chatMsg;
    }
}
