/*
 * Part of the cloud stand-in (see CloudServer): one port for the TLS and the plain-HTTP requests,
 * as the maker's dev servers take both on one domain (the face cloud is plain HTTP there). Each
 * connection is handed on to the HTTPS or the HTTP server by its first byte.
 */
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

final class SharedPort {
    /** A TLS connection opens with a handshake record. */
    private static final int TLS_HANDSHAKE = 22;

    private SharedPort() {
    }

    static void serve(final ServerSocket front, final int tlsPort, final int plainPort) {
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        final Socket client = front.accept();
                        daemon(new Runnable() {
                            @Override
                            public void run() {
                                connect(client, tlsPort, plainPort);
                            }
                        });
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }, "StandinCloudPort");
        accept.setDaemon(true);
        accept.start();
    }

    private static void daemon(Runnable job) {
        Thread thread = new Thread(job, "StandinCloudConnection");
        thread.setDaemon(true);
        thread.start();
    }

    private static void connect(Socket client, int tlsPort, int plainPort) {
        try {
            final PushbackInputStream in = new PushbackInputStream(client.getInputStream());
            int first = in.read();
            if (first >= 0) {
                in.unread(first);
                final Socket server = new Socket(InetAddress.getLoopbackAddress(), first == TLS_HANDSHAKE ? tlsPort : plainPort);
                daemon(new Runnable() {
                    @Override
                    public void run() {
                        copy(in, server);
                    }
                });
                copy(server.getInputStream(), client);
                server.close();
            }
        } catch (IOException ignored) {
            // The client went away.
        }
        try {
            client.close();
        } catch (IOException ignored) {
            // Closed already.
        }
    }

    /** Copies in to the socket to until in ends, then ends the socket's output. */
    private static void copy(InputStream in, Socket to) {
        byte[] buffer = new byte[8192];
        try {
            OutputStream out = to.getOutputStream();
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException ignored) {
            // Either side closed.
        }
    }
}
