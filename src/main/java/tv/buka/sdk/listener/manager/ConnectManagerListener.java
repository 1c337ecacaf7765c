/*
 * connect reports its outcome through a ReceiptListener. isConnect and isConnecting expose the
 * state, and getSession returns the Session. getServerArr lists the servers, and changeServer
 * picks one by ip.
 */
package tv.buka.sdk.listener.manager;

import java.util.List;

import tv.buka.sdk.entity.Session;
import tv.buka.sdk.listener.ConnectListener;
import tv.buka.sdk.listener.ReceiptListener;

public interface ConnectManagerListener extends ManagerListener<ConnectListener> {
    void connect(String useId, String sessionExtend, ReceiptListener<?> receiptListener);

    void disconnect();

    boolean isConnect();

    boolean isConnecting();

    Session getSession();

    List<String> getServerArr();

    void changeServer(String ip);
}
