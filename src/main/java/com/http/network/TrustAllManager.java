/*
 * X509TrustManager that wraps the platform's default trust manager and sends every trust check and
 * accepted issuer list to it, so its decisions are the default ones. Before the server check it
 * logs the chain and stores the first server certificate in a static field of
 * TrustAllSSLSocketFactory, where other code can read it.
 */
package com.http.network;

import android.util.Log;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class TrustAllManager implements X509TrustManager
{
	private X509TrustManager standardTrustManager = null;    

	/**
	 * constructor for TrustAllManager
	 * @throws KeyStoreException 
	 * @throws NoSuchAlgorithmException 
	 */
	public TrustAllManager() throws NoSuchAlgorithmException, KeyStoreException
	{
		// Initialising with a null KeyStore makes the factory use the system's default trust
		// store.
		TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm ());
		factory.init((KeyStore) null);

		TrustManager[] trustmanagers = factory.getTrustManagers();
		if (trustmanagers.length == 0)
		{
			// An empty manager list is reported as NoSuchAlgorithmException, which callers already
			// have to handle because of getInstance.
			throw new NoSuchAlgorithmException("no trust manager found");
		}
		// Only the first manager is kept, and it is assumed to be an X509TrustManager; any other
		// type makes this cast throw ClassCastException.
		this.standardTrustManager = (X509TrustManager)trustmanagers[0];       
	}       

	/**
	 * @see javax.net.ssl.X509TrustManager#checkClientTrusted(java.security.cert.X509Certificate[],String authType)
	 */
	public void checkClientTrusted(X509Certificate[] certificates, String authType) throws CertificateException {
		Log.i(this.getClass().getSimpleName(), "In: checkClientTrusted");
		for(X509Certificate cert : certificates)
		{
			Log.i(this.getClass().getSimpleName(),"Client+\n"+cert.toString());
		}
		this.standardTrustManager.checkClientTrusted(certificates, authType);
	}

	/**
	 * @see javax.net.ssl.X509TrustManager#checkServerTrusted(java.security.cert.X509Certificate[], java.lang.String)
	 */
	public void checkServerTrusted(X509Certificate[] certificates, String authType) throws CertificateException {
		Log.i(this.getClass().getSimpleName(), "In: checkServerTrusted");

		Log.i(this.getClass().getSimpleName(),"***************************Certificate**********************************");
		// certificates[0] is the peer's own certificate at the head of the chain; the static field
		// is overwritten on every handshake.
		TrustAllSSLSocketFactory._server_certificate = certificates[0];
		Log.i(this.getClass().getSimpleName(),TrustAllSSLSocketFactory._server_certificate.getIssuerDN().toString());
		Log.i(this.getClass().getSimpleName(),"***************************End Certificate**********************************");

		// getBasicConstraints returns -1 when the certificate is not a CA, and otherwise a path
		// length limit.
		if (TrustAllSSLSocketFactory._server_certificate.getBasicConstraints() != -1) 
		{
			Log.i(this.getClass().getSimpleName(),"CA Certificate ");
		} 
		else 
		{
			Log.i(this.getClass().getSimpleName(),"self signed Certificate ");
		}
		// Validate the chain against the platform's trusted roots
		this.standardTrustManager.checkServerTrusted(certificates, authType);
	}

	/**
	 * @see javax.net.ssl.X509TrustManager#getAcceptedIssuers()
	 */
	public X509Certificate[] getAcceptedIssuers()
	{                
		// Returns the issuers the default manager accepts, so clients see the platform's own list.
		return this.standardTrustManager.getAcceptedIssuers();

	}
}
