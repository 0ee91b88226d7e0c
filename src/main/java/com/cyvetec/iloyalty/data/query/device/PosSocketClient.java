/*
 * Runs a request/reply session with a till over a raw socket. connect() stores the till host,
 * clears connected and asks ReceiptApi for a port. On success, or on error with the configured
 * port instead, a background thread opens a socket to the configured server host, sends request
 * code 0 and starts a 100 ms polling read. Each incoming packet's type byte goes to
 * responseHandler, which picks the next request, and every send through sendRequestWithTimer arms
 * a 10-second reply timer that a reply cancels. The session ends through the StatusCallback; its
 * flags and timers are fields shared by the connect thread, the Timer threads and callers.
 */
package com.cyvetec.iloyalty.data.query.device;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvetec.iloyalty.EnvironmentConfig;
import com.cyvetec.iloyalty.api.ReceiptApi;
import com.cyvetec.iloyalty.membership.callback.ByteCallback;
import com.cyvetec.iloyalty.membership.callback.StatusCallback;
import com.cyvetec.iloyalty.pojo.BinaryMessage;
import com.cyvetec.iloyalty.pojo.SocketPort;
import com.cyvetec.iloyalty.util.Logger;
import com.cyvetec.iloyalty.util.XmlBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Extends TillIdDao, so the singleton also offers getTillByPosId.
 */
public class PosSocketClient extends TillIdDao {

    private final int port = 30002;
    protected static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();
    private Socket socket;
    private OutputStream outputStream;
    private InputStream inputStream;
    private String host;
    private Timer timeoutTimer;
    private Timer purchaseTimer;
    private Timer readTimer;
    /**
     * The callback is used without null checks, so setCallback must be called before connect().
     */
    private StatusCallback callback;
    /**
     * True while no session is running. connect() clears it and the ending paths set it back, so
     * isConnected() is false only during an attempt.
     */
    private boolean connected = true;
    /**
     * Gate for the polling read task; sendRequestWithTimer clears it while a request is being
     * written.
     */
    private boolean readEnabled;
    /**
     * Code 0x84 sets uploadPending, which makes later 0x82 codes be ignored, and
     * disconnectPending, which makes the session end with onStart instead of onStop. handshakeDone
     * decides whether a reply timeout resends request 1 or ends the session.
     */
    private boolean uploadPending;
    private boolean disconnectPending;
    private boolean handshakeDone;

    private PosSocketClient() {
    }

    public static PosSocketClient getInstance() {
        return InstanceHolder.instance;
    }

    ByteCallback responseHandler = new ByteCallback() {
        @Override
        public void onByte(byte code) {
            // A reply is handled only while a reply timer is armed. The timer is cancelled first,
            // so even an unknown code stops the timeout.
            if (purchaseTimer != null) {
                purchaseTimer.purge();
                purchaseTimer.cancel();
                purchaseTimer = null;
                String contents = null;
                // Default reply sent after the switch. Codes that break without setting a request
                // code (0x82 with no upload pending, and 0x83) answer with request 2 and no
                // contents.
                byte requestCode = 2;
                switch (code) {
                    // Code 0x80 is answered with request 3, carrying XML built from the host given
                    // to connect().
                    case (byte) 0x80:
                        Logger.log("connectResponse success??");
                        requestCode = 3;
                        contents = XmlBuilder.buildXmlWithTillId(host);
                        break;
                    // Code 0x81 ends the session: polling stops, connected is restored and the
                    // callback gets onStart if disconnectPending was set, onStop otherwise. All
                    // flags are reset, the 60-second timer is dropped and no reply is sent.
                    case (byte) 0x81:
                        Logger.log("actually disconnect");
                        if (readTimer != null) {
                            readTimer.cancel();
                            readTimer.purge();
                            readTimer = null;
                        }
                        connected = true;
                        if (disconnectPending) {
                            callback.onStart();
                        } else {
                            callback.onStop();
                        }
                        readEnabled = false;
                        uploadPending = false;
                        handshakeDone = false;
                        disconnectPending = false;
                        if (timeoutTimer != null) {
                            timeoutTimer.cancel();
                            timeoutTimer.purge();
                            timeoutTimer = null;
                        }
                        return;
                    // Code 0x82 arms at most one 60-second timer and answers with request 2. Once
                    // an upload is pending, the code is ignored and no reply is sent.
                    case (byte) 0x82:
                        if (!uploadPending) {
                            if (timeoutTimer == null) {
                                timeoutTimer = new Timer();
                                TimerTask sendTimeoutTime = new TimerTask() {
                                    @Override
                                    public void run() {
                                        // Cancels the reply timer before resending request 1,
                                        // because sendRequestWithTimer replaces purchaseTimer with
                                        // a new timer.
                                        if (purchaseTimer != null) {
                                            purchaseTimer.purge();
                                            purchaseTimer.cancel();
                                            purchaseTimer = null;
                                        }
                                        sendRequestWithTimer((byte) 0x01, XmlBuilder.buildXml());
                                        // Timeout
                                    }
                                };
                                timeoutTimer.schedule(sendTimeoutTime, 60000); // 1 min timeout
                            }
                            break;
                        } else {
                            return;
                        }
                    case (byte) 0x83:
                        break;
                    // Code 0x84 marks the upload as pending, drops the 60-second timer, sets
                    // disconnectPending and sends request 4. It then runs the 0x85 steps below,
                    // which send request 1.
                    case (byte) 0x84:
                        uploadPending = true;
                        timeoutTimer.cancel();
                        timeoutTimer.purge();
                        timeoutTimer = null;
                        disconnectPending = true;
                        sendRequestWithTimer((byte) 0x04, null);
                        // falls through
                    case (byte) 0x85:
                        // Code 0x85 marks the handshake done, so a later reply timeout ends the
                        // session, and answers with request 1.
                        handshakeDone = true;
                        sendRequestWithTimer((byte) 0x01, XmlBuilder.buildXml());
                        return;
                    default:
                        return;
                }
                sendRequestWithTimer(requestCode, contents);
            }
        }
    };

    private class ResponseListener implements Response.ErrorListener, Response.Listener {
        @Override
        public void onResponse(Object o) {
            onMessage((SocketPort) o);
        }

        public void onMessage(SocketPort response) {
            handleResponse(response);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            handleError(error);
        }
    }

    /**
     * Writes the request, then arms a new 10-second purchaseTimer, which responseHandler cancels
     * when a reply arrives.
     */
    private void sendRequestWithTimer(byte requestCode, String contents) {
        Logger.log("purchaseTimerLogic()");
        // Reading is paused while the packet is written, so the polling task does not read in the
        // middle of a request.
        readEnabled = false;
        sendData(requestCode, contents);
        readEnabled = true;
        TimerTask timeoutTimer = new TimerTask() {
            @Override
            public void run() {
                // The first expiry before the handshake resends request 1 once, without arming a
                // new timer; purchaseTimer stays set, so a later reply is still handled. After the
                // handshake, expiry stops polling, restores connected and ends the session through
                // onStart or onStop.
                if (!handshakeDone) {
                    handshakeDone = true;
                    sendData((byte) 0x01, XmlBuilder.buildXml());
                } else {
                    if (readTimer != null) {
                        readTimer.cancel();
                        readTimer.purge();
                        readTimer = null;
                    }
                    connected = true;
                    if (disconnectPending) {
                        callback.onStart();
                    } else {
                        callback.onStop();
                    }
                }
            }
        };
        purchaseTimer = new Timer();
        purchaseTimer.schedule(timeoutTimer, 10000); //10 sec timeout
    }

    /**
     * The blocking socket work runs on its own thread, so callers return at once.
     */
    private void connectSocket(final int port) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // With no till reached, the attempt ends here: the last session's socket is not
                // used, and the client is free for the next attempt.
                try {
                    socket = new Socket(EnvironmentConfig.getServerHost(), port);
                } catch (UnknownHostException e) {
                    connected = true;
                    callback.onStop();
                    return;
                } catch (IOException e) {
                    connected = true;
                    callback.onStop();
                    Logger.log("setupSocket [newSocket] IOException " + e);
                    return;
                } catch (Exception e) {
                    connected = true;
                    callback.onStop();
                    Logger.log("setupSocket [newSocket] Exception " + e);
                    return;
                }
                // Buffer-size and stream errors are only logged; the opening request 0 and the
                // polling still go ahead.
                try {
                    socket.setReceiveBufferSize(1024);
                    inputStream = socket.getInputStream();
                    outputStream = socket.getOutputStream();
                } catch (SocketException e) {
                    Logger.log("setupSocket [setInputOutputStream] SocketException " + e);
                } catch (IOException e) {
                    Logger.log("setupSocket [setInputOutputStream] IOException " + e);
                } catch (Exception e) {
                    Logger.log("setupSocket [setInputOutputStream] Exception " + e);
                }
                sendRequestWithTimer((byte) 0x00, XmlBuilder.buildXml());
                startReading();
            }
        }).start();
    }

    /**
     * A failed port lookup falls back to the configured port number.
     */
    private void handleError(VolleyError error) {
        connectSocket(EnvironmentConfig.getPortNumber());
    }

    private void handleResponse(SocketPort response) {
        connectSocket(response.getSocketPort());
    }

    private void writePacket(BinaryMessage outBinaryMessage) throws IOException {
        outputStream.write(outBinaryMessage.getPacket());
    }

    /**
     * Does a single read of up to 1024 bytes and returns only the bytes read. For example, 40
     * waiting bytes give a 40-byte array, and anything beyond 1024 bytes is left for the next
     * poll.
     */
    public static byte[] readBytes(InputStream inputStream) throws IOException {
        byte[] buffer = new byte[1024];
        int length = 0;
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        length = inputStream.read(buffer);
        outStream.write(buffer, 0, length);
        return outStream.toByteArray();
    }

    /**
     * An encoding failure while building the message is rethrown unchecked; write failures are
     * only logged.
     */
    private void sendData(byte requestCode, String contents) {
        Logger.log("socketRequest requestCode " + requestCode);
        BinaryMessage outBinaryMessage = null;
        try {
            outBinaryMessage = new BinaryMessage(requestCode, contents);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        try {
            writePacket(outBinaryMessage);
        } catch (IOException e) {
            Logger.log("sendData IOException " + e);
        } catch (Exception e) {
            Logger.log("sendData Exception " + e);
        }
    }

    /**
     * Polls every 100 ms from time zero on a Timer thread. It reads only when reading is enabled
     * and bytes are already available, so the read does not wait for data.
     */
    private void startReading() {

        Logger.log("readData()");
        TimerTask timeoutTimer = new TimerTask() {
            @Override
            public void run() {
                if (readEnabled) {
                    try {
                        if (inputStream != null && inputStream.available() > 0) {
                            readPacket();
                        }
                    } catch (IOException e) {
                        Logger.log("inputStream available " + e);
                    }
                }
            }
        };
        readTimer = new Timer();
        readTimer.schedule(timeoutTimer, 0, 100);
    }

    /**
     * Splits the bytes read into three length bytes, one type byte and a payload of the rest. A
     * 10-byte read gives length bytes 0 to 2, type byte 3 and a 6-byte payload; only the type is
     * passed on to responseHandler.
     */
    private void readPacket() {
        try {
            byte[] packet = readBytes(inputStream);
            byte[] length = new byte[3];
            System.arraycopy(packet, 0, length, 0, 3);
            byte[] type = new byte[1];
            System.arraycopy(packet, 3, type, 0, 1);
            byte[] payload = new byte[packet.length - 1 - 3];
            System.arraycopy(packet, 4, payload, 0, packet.length - 1 - 3);
            BinaryMessage inBinaryMessage = new BinaryMessage(length, type, payload);
            responseHandler.onByte(inBinaryMessage.getType());
        } catch (IOException e) {
            Logger.log("IOException " + e);
        }
    }

    public void setCallback(StatusCallback callback) {
        this.callback = callback;
    }

    /**
     * Sends request 5 with a 10-second reply timer. The session then ends through responseHandler
     * or through that timeout.
     */
    public void requestDisconnect() {
        sendRequestWithTimer((byte) 0x05, XmlBuilder.buildXml());
    }

    /**
     * The host is used only for the till-id XML; the socket itself always connects to
     * EnvironmentConfig.getServerHost().
     */
    public void connect(String host) {
        connected = false;
        this.host = host;
        requestConnection();
    }

    private void requestConnection() {
        ResponseListener listener = new ResponseListener();
        ReceiptApi.getInstance().fetchSocketPort(listener, listener);
    }

    public boolean isConnected() {
        return connected;
    }

    private static class InstanceHolder {
        public static PosSocketClient instance = new PosSocketClient();
    }
}
