/*
 * Holds one error code and its message text in two languages: SaxBean pairs the int code with a
 * nested MessageBean that carries the English and Chinese strings. Both are filled field by field
 * through setters, so an unset code reads 0 and an unset message reads null.
 */
package tv.buka.roomSdk.net.international;

/**
 * bkerror.xml 里的一条错误码及其中英文信息
 */
public class SaxBean {
    private int codeId;
    private MessageBean message;

    public int getCodeId() {
        return codeId;
    }

    public void setCodeId(int codeId) {
        this.codeId = codeId;
    }

    public MessageBean getMessage() {
        return message;
    }

    public void setMessage(MessageBean message) {
        this.message = message;
    }

    public static class MessageBean {
        private String english;
        private String chinese;

        public String getEnglish() {
            return english;
        }

        public void setEnglish(String english) {
            this.english = english;
        }

        public String getChinese() {
            return chinese;
        }

        public void setChinese(String chinese) {
            this.chinese = chinese;
        }
    }
}
