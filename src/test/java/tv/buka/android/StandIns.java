/*
 * A static holder whose first call binds both servers and publishes their URLs as system
 * properties. The null check on rest, under synchronized, makes repeated or concurrent calls start
 * the servers once. The fields stay public so tests can reach the servers' URLs and state.
 */
package tv.buka.android;

import java.io.IOException;

import standin.RestServer;
import standin.SignalServer;

/**
 * Starts the REST and signalling stand-ins on loopback once per test run and points the settings
 * that BukaApplication reads at them. Call start() from a @BeforeClass, before the application is made.
 */
public final class StandIns {
    public static RestServer rest;
    public static SignalServer signal;

    private StandIns() {
    }

    public static synchronized void start() throws IOException {
        if (rest != null) {
            return;
        }
        // Port 0 lets each server take any free port, so runs never clash over a fixed number.
        rest = RestServer.start(0);
        signal = new SignalServer(0).start();
        // The five properties carry the servers' URLs, and they must be set before anything reads
        // them.
        System.setProperty("buka.api.url", rest.baseUrl());
        System.setProperty("buka.upload.url", rest.baseUrl() + "/");
        System.setProperty("buka.log.url", rest.logUrl());
        System.setProperty("buka.signal.url", signal.getServerSelectUrl());
        System.setProperty("buka.media.url", signal.getMediaServerSelectUrl());
    }
}
