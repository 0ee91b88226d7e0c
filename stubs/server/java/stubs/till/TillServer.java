package stubs.till;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for a shop's POS till (a device), speaking PosSocketClient's frames on 127.0.0.1:
 * [length: 3 bytes big-endian, the whole frame][type: 1 byte][UTF-8 XML payload].
 *
 * One connection is one session, answered one frame per client frame (the client reads one
 * frame per read):
 *   0x00 connect (membershipId)      -> 0x80, asking for the till id
 *   0x03 till id (tillId)            -> known till: bind the member, 0x82 (the till is busy; the
 *                                       client arms its timer and acks with 0x02)
 *                                       unknown till: 0x81 (finished without success: onStop)
 *   0x02 ack while bound             -> 0x84 (member accepted and served, reported to the
 *                                       listener set with onServed; the client sends 0x04, then 0x01)
 *   0x04                             -> nothing
 *   0x01 status                      -> 0x81 (finished: onStart after a 0x84, else onStop)
 *   0x05 disconnect                  -> 0x81, the till's binding ends, the connection closes
 * Known tills are the pos_id values of SERVER_QRCODE_DB.db's TILL_ID and any registered ones.
 */
public final class TillServer {
    private static final Pattern MEMBER = Pattern.compile("<membershipId>(.*?)</membershipId>");
    private static final Pattern TILL = Pattern.compile("<tillId>(.*?)</tillId>");

    private final ServerSocket server;
    private final File qrcodeDb;
    private final Set<String> registered = new HashSet<>();
    private final Map<String, String> bound = new HashMap<>();
    private final Map<String, String> lastBound = new HashMap<>();
    private volatile Consumer<String> served = member -> { };
    private boolean verbose;

    private TillServer(int port, File qrcodeDb) throws IOException {
        this.qrcodeDb = qrcodeDb;
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    /** Starts on 127.0.0.1 (port 0 = any free port); qrcodeDb is SERVER_QRCODE_DB.db (may be absent). */
    public static TillServer start(int port, File qrcodeDb) throws IOException {
        TillServer t = new TillServer(port, qrcodeDb);
        Thread accept = new Thread(t::acceptLoop, "till-accept");
        accept.setDaemon(true);
        accept.start();
        return t;
    }

    public int port() {
        return server.getLocalPort();
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException e) {
            // already closed
        }
    }

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    /** Makes a till id known besides those in TILL_ID. */
    public synchronized void registerTill(String tillId) {
        registered.add(tillId);
    }

    /** Called with the member id each time a till accepts a member (e.g. the backend's coupons). */
    public void onServed(Consumer<String> listener) {
        served = listener;
    }

    /** The member bound to the till in an open session, or null. */
    public synchronized String boundMember(String tillId) {
        return bound.get(tillId);
    }

    /** The member last bound to the till, kept after the session ends. */
    public synchronized String lastBoundMember(String tillId) {
        return lastBound.get(tillId);
    }

    private synchronized boolean known(String tillId) {
        return registered.contains(tillId) || tillIdsInDb().contains(tillId);
    }

    private Set<String> tillIdsInDb() {
        Set<String> ids = new HashSet<>();
        if (qrcodeDb == null || !qrcodeDb.isFile()) return ids;
        Properties props = new Properties();
        props.setProperty("open_mode", "1");
        try (Connection c = new org.sqlite.JDBC().connect("jdbc:sqlite:" + qrcodeDb.getPath(), props);
             ResultSet rs = c.createStatement().executeQuery("SELECT pos_id FROM TILL_ID")) {
            while (rs.next()) ids.add(rs.getString(1));
        } catch (SQLException e) {
            System.err.println("till: " + e.getMessage());
        }
        return ids;
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                Thread session = new Thread(() -> session(socket), "till-session");
                session.setDaemon(true);
                session.start();
            } catch (IOException e) {
                if (!server.isClosed()) System.err.println("till: " + e);
            }
        }
    }

    private void session(Socket socket) {
        String member = null;
        String till = null;
        boolean accepted = false;
        try (Socket s = socket; DataInputStream in = new DataInputStream(s.getInputStream())) {
            OutputStream out = s.getOutputStream();
            while (true) {
                int length = (in.readUnsignedByte() << 16) | (in.readUnsignedByte() << 8) | in.readUnsignedByte();
                int type = in.readUnsignedByte();
                byte[] payload = new byte[Math.max(0, length - 4)];
                in.readFully(payload);
                String xml = new String(payload, StandardCharsets.UTF_8);
                String m = find(MEMBER, xml);
                if (m != null) member = m;
                log("till <- 0x" + Integer.toHexString(type) + " " + xml);
                switch (type) {
                    case 0x00:
                        send(out, 0x80);
                        break;
                    case 0x03:
                        till = find(TILL, xml);
                        if (till != null && member != null && known(till)) {
                            synchronized (this) {
                                bound.put(till, member);
                                lastBound.put(till, member);
                            }
                            send(out, 0x82);
                        } else {
                            send(out, 0x81);
                        }
                        break;
                    case 0x02:
                        if (till != null && !accepted && member != null && member.equals(boundMember(till))) {
                            accepted = true;
                            served.accept(member);
                            send(out, 0x84);
                        }
                        break;
                    case 0x01:
                        send(out, 0x81);
                        break;
                    case 0x05:
                        synchronized (this) {
                            if (till != null) bound.remove(till);
                        }
                        send(out, 0x81);
                        return;
                    default:
                        break;
                }
            }
        } catch (EOFException | SocketException e) {
            // the client went away
        } catch (IOException e) {
            System.err.println("till: " + e);
        }
    }

    private static String find(Pattern p, String xml) {
        Matcher m = p.matcher(xml);
        return m.find() ? m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&") : null;
    }

    private void send(OutputStream out, int type) throws IOException {
        out.write(new byte[]{0, 0, 4, (byte) type});
        out.flush();
        log("till -> 0x" + Integer.toHexString(type));
    }

    private void log(String line) {
        if (verbose) System.out.println(line);
    }
}
