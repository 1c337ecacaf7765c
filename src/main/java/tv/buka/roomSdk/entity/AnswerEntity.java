/*
 * Holds the message as plain fields. users stays null unless set. A field-based serializer such as
 * Gson writes the fields under their own names, so user_id and user_nickname become the keys.
 */
package tv.buka.roomSdk.entity;

import java.util.List;

/**
 * 发给答题器页面的消息：type 为 init 时带上课堂中的用户
 */
public class AnswerEntity {
    private String type;
    private List<UsersBean> users;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<UsersBean> getUsers() {
        return users;
    }

    public void setUsers(List<UsersBean> users) {
        this.users = users;
    }

    public static class UsersBean {
        private String user_id;
        private String user_nickname;

        /**
         * Both values are set together; there is no constructor that leaves them unset.
         */
        public UsersBean(String user_id, String user_nickname) {
            this.user_id = user_id;
            this.user_nickname = user_nickname;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getUser_nickname() {
            return user_nickname;
        }

        public void setUser_nickname(String user_nickname) {
            this.user_nickname = user_nickname;
        }
    }
}
