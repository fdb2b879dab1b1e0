/*
 * Socket factory for Apache HttpClient's https scheme that opens sockets from an SSLContext
 * requested for TLS, with ChainOrderingTrustManager checking server chains. Both direct connects
 * and layered sockets go through verifyHost, which checks the host name against the session with
 * the platform default verifier and closes the socket on a mismatch. The SSLContext is built once
 * per instance, on the first socket request. All instances compare equal and share one hash code.
 */
package com.mivaro.device.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * https client 禁用 SSL 而强制采用 TLS
 * 
 */
public class TlsSocketFactory implements LayeredSocketFactory, SocketFactory {

    private SSLContext sslContext = null;

    /**
     * Any failure while building the context is rethrown as an IOException carrying only the
     * message.
     */
    private static SSLContext createSslContext() throws IOException {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered; a null random source lets
            // the platform pick one.
            context.init(null, new TrustManager[] { new ChainOrderingTrustManager(null) }, null);
            return context;
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        }
    }

    /**
     * Builds the context on the first call and returns the same one afterwards.
     */
    private SSLContext getSslContext() throws IOException {
        if (this.sslContext == null) {
            this.sslContext = createSslContext();
        }
        return this.sslContext;
    }

    @Override
    public Socket connectSocket(Socket socket, String host, int port, InetAddress localAddress, int localPort,
            HttpParams params) throws IOException, UnknownHostException, ConnectTimeoutException {
        int connTimeout = HttpConnectionParams.getConnectionTimeout(params);
        int soTimeout = HttpConnectionParams.getSoTimeout(params);
        InetSocketAddress remoteAddress = new InetSocketAddress(host, port);
        // A socket supplied by the caller must be an SSLSocket, as the one from createSocket is,
        // since it is cast here.
        SSLSocket sslsocket = (SSLSocket) ((socket != null) ? socket : createSocket());

        // Binds locally only when an address or a positive port is given; a negative port then
        // becomes 0 so the system chooses it.
        if ((localAddress != null) || (localPort > 0)) {
            if (localPort < 0)
                localPort = 0;
            InetSocketAddress isa = new InetSocketAddress(localAddress, localPort);
            sslsocket.bind(isa);
        }

        // Connect waits at most the connection timeout; the read timeout set next also covers the
        // handshake that verifyHost triggers.
        sslsocket.connect(remoteAddress, connTimeout);
        sslsocket.setSoTimeout(soTimeout);
        return verifyHost(sslsocket, host);
    }

    @Override
    public Socket createSocket() throws IOException {
        return getSslContext().getSocketFactory().createSocket();
    }

    @Override
    public boolean isSecure(Socket socket) throws IllegalArgumentException {
        // Every socket is reported as secure, whatever is passed in.
        return true;
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException,
            UnknownHostException {
        // Layers TLS for host:port over an already connected socket, then checks the host name the
        // same way as connectSocket.
        return verifyHost((SSLSocket) getSslContext().getSocketFactory().createSocket(socket, host, port, autoClose),
                host);
    }

    private static Socket verifyHost(SSLSocket sslsocket, String host) throws IOException {
        // getSession starts the handshake if it has not run yet, so the trust manager's chain
        // check happens inside this call.
        if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(host, sslsocket.getSession())) {
            sslsocket.close();
            throw new SSLPeerUnverifiedException("certificate does not match host " + host);
        }
        return sslsocket;
    }

    @Override
    public boolean equals(Object obj) {
        return ((obj != null) && obj.getClass().equals(TlsSocketFactory.class));
    }

    @Override
    public int hashCode() {
        return TlsSocketFactory.class.hashCode();
    }
}
