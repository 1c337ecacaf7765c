/*
 * Callbacks telling the host that the document view entered or left full screen.
 */
package tv.buka.roomSdk.view.multiple;

public interface DocFullListener{
        /**
         * 文档全屏
         */
         void docFull();

        /**
         * 文档非全屏
         */
         void docNoFull();
    }
