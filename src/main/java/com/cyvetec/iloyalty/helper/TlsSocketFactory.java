/*
 * Wraps the platform's default TLS socket factory and limits the enabled protocols to TLSv1,
 * TLSv1.1 and TLSv1.2 on each socket it creates. Cipher suite queries pass straight through to the
 * wrapped factory.
 */
package com.cyvetec.iloyalty.helper;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class TlsSocketFactory extends SSLSocketFactory {
    private SSLSocketFactory delegate;

    public TlsSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
        SSLContext context = SSLContext.getInstance("TLS");
        // Passing null key managers, trust managers and random source makes SSLContext use the
        // installed defaults.
        context.init(null, null, null);
        delegate = context.getSocketFactory();
    }

    @Override
    public Socket createSocket() throws IOException {
        // The unconnected socket gets its protocols set now, before the caller connects it.
        return enableTls(delegate.createSocket());
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableTls(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress inetAddress, int localPort) throws IOException {
        return enableTls(delegate.createSocket(host, port, inetAddress, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTls(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress inetAddress, int localPort) throws IOException {
        return enableTls(delegate.createSocket(address, port, inetAddress, localPort));
    }
    
    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		// Layers TLS over an already connected socket; autoClose is passed on unchanged.
		return enableTls(delegate.createSocket(socket, host, port, autoClose));
	}
    
    @Override
    public String[] getDefaultCipherSuites() {
    	return delegate.getDefaultCipherSuites();
    }
    
    @Override
    public String[] getSupportedCipherSuites() {
    	return delegate.getSupportedCipherSuites();
    }


    /**
     * Null and non-SSL sockets come back unchanged. setEnabledProtocols throws
     * IllegalArgumentException if the platform does not support one of the names, and in that case
     * every createSocket overload throws.
     */
    private Socket enableTls(Socket socket) {
        if (socket != null && (socket instanceof SSLSocket)) {
            ((SSLSocket) socket).setEnabledProtocols(new String[]{"TLSv1", "TLSv1.1", "TLSv1.2"});
        }
        return socket;
    }
}
