/*
 * Callbacks from a multi-document view to its host, each receiving the affected WebviewBean.
 */
package tv.buka.roomSdk.view.multiple;

public interface MultipleListener {
    // 关闭webview
    void closeWebview(WebviewBean webviewBean);
    // 最大化
    void docFull(WebviewBean webviewBean);
    // 第一次加载完成
    void firstLoadFinish(WebviewBean webviewBean);
}
