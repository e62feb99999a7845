/*
 * connect, sendHexData and closeConnection each queue a task on one shared single-thread executor,
 * so a send queued right after a connect runs once that connect has finished. A send that runs
 * with no open socket reports "not connected" through onFailure. A failed connect closes only its
 * own new socket and leaves the field as it was.
 */
package com.printer.wifidemo.utils;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One TCP link to a printer, opened, written and closed on its own background thread, in the order
 * the calls were made; the callback is called on that thread.
 */
public class AsyncSocketManager {

    private static final String TAG = "AsyncSocketManager";
    private static final AsyncSocketManager INSTANCE = new AsyncSocketManager();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private Context mContext;
    /**
     * volatile because setConnectionCallback runs on the caller's thread while executor tasks read
     * it.
     */
    private volatile ConnectionCallback callback;
    /**
     * Read and written only inside executor tasks, which all run on the one executor thread.
     */
    private Socket socket;

    public interface ConnectionCallback {
        void onConnected();

        void onFailure(IOException e);
    }

    public static AsyncSocketManager getInstance() {
        return INSTANCE;
    }

    public void setmContext(Context context) {
        this.mContext = context;
    }

    public void setConnectionCallback(ConnectionCallback callback) {
        this.callback = callback;
    }

    public void connect(String ip, int port) {
        executor.execute(() -> {
            Socket s = new Socket();
            try {
                // Waits at most 3000 ms for the TCP handshake, and a timeout lands in the
                // IOException branch like any other failure.
                s.connect(new InetSocketAddress(ip, port), 3000);
                socket = s;
                Log.d(TAG, "connected to " + ip + ":" + port);
                if (callback != null) {
                    callback.onConnected();
                }
            } catch (IOException e) {
                Log.e(TAG, "connect to " + ip + ":" + port + " failed", e);
                close(s);
                if (callback != null) {
                    callback.onFailure(e);
                }
            }
        });
    }

    /** Sends hex text without spaces, e.g. "1b091b64011b15", on the open link. */
    public void sendHexData(String hex) {
        executor.execute(() -> {
            // Each pair of hex digits becomes one byte, so "1b09" gives 0x1B then 0x09. An odd
            // final digit is ignored because length / 2 rounds down.
            byte[] data = new byte[hex.length() / 2];
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            try {
                if (socket == null) {
                    throw new IOException("not connected");
                }
                socket.getOutputStream().write(data);
                socket.getOutputStream().flush();
                Log.d(TAG, "sent " + hex);
            } catch (IOException e) {
                Log.e(TAG, "send failed", e);
                if (callback != null) {
                    callback.onFailure(e);
                }
            }
        });
    }

    public void closeConnection() {
        executor.execute(() -> {
            // close returns at once for a null socket, so closing before connect or closing twice
            // does nothing.
            close(socket);
            socket = null;
        });
    }

    private static void close(Socket s) {
        if (s == null) {
            return;
        }
        try {
            s.close();
        } catch (IOException e) {
            Log.e(TAG, "close failed", e);
        }
    }
}
