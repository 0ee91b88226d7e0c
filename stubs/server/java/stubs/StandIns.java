package stubs;

import stubs.backend.BackendServer;
import stubs.till.TillServer;

import java.io.File;

/**
 * Starts the backend stand-in and the till stand-in on 127.0.0.1 and prints where they listen.
 * Arguments (all optional): http port, till port (0 = any free port), content DB folder
 * (default target/assets, where the build writes SERVER_DB.db and SERVER_QRCODE_DB.db).
 */
public final class StandIns {
    public static void main(String[] args) throws Exception {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        int tillPort = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        File dbDir = new File(args.length > 2 ? args[2] : "target/assets");
        TillServer till = TillServer.start(tillPort, new File(dbDir, "SERVER_QRCODE_DB.db"));
        BackendServer backend = BackendServer.start(httpPort, dbDir);
        backend.setSocketPort(till.port());
        till.onServed(backend::redeemSelectedCoupons);
        backend.setVerbose(true);
        till.setVerbose(true);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            backend.stop();
            till.stop();
        }));
        System.out.println("server URL: " + backend.url());
        System.out.println("till port: " + till.port());
        System.out.println("content DBs: " + dbDir.getAbsolutePath());
        Thread.currentThread().join();
    }
}
