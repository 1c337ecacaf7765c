/*
 * A mutable holder of one typed assistant account name. The name can be replaced after
 * construction.
 */
package tv.buka.android.entity;

/**
 * One assistant row of the create-room screen: the assistant's account as typed.
 */
public class AssistantBean {
    private String name;

    public AssistantBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
