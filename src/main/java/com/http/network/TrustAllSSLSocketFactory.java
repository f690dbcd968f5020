/*
 * Supplies TLS sockets for the Apache HTTP client from the class's own SSLContext, which the
 * private constructor sets up with a TrustAllManager as its single trust manager. getDefault is
 * the only way to get an instance, and each call builds a new context. Both socket overrides take
 * their sockets from that context. A socket layered over an existing connection is also run
 * through the superclass's host name verifier before it is returned.
 */
package com.http.network;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * https sockets whose server chain goes through TrustAllManager, which records the server's
 * certificate in _server_certificate, and whose host name is checked against that certificate.
 */
public class TrustAllSSLSocketFactory extends SSLSocketFactory {

	static X509Certificate _server_certificate;

	private final SSLContext sslContext = SSLContext.getInstance("TLS");

	private TrustAllSSLSocketFactory() throws NoSuchAlgorithmException, KeyManagementException,
			KeyStoreException, UnrecoverableKeyException {
		// The superclass gets a null key store; both createSocket overrides below use sslContext
		// instead of anything built from it.
		super((KeyStore) null);
		// Null key managers and a null random source leave those to the provider's defaults; the
		// context must be initialised here, before any createSocket call.
		sslContext.init(null, new TrustManager[] { new TrustAllManager() }, null);
	}

	public static SSLSocketFactory getDefault() throws KeyManagementException,
			UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {
		return new TrustAllSSLSocketFactory();
	}

	@Override
	public Socket createSocket() throws IOException {
		return sslContext.getSocketFactory().createSocket();
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
			throws IOException {
		SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
		// verify throws an IOException when the host does not match the server's certificate, so
		// in that case the socket is never handed back.
		getHostnameVerifier().verify(host, sslSocket);
		return sslSocket;
	}
}
