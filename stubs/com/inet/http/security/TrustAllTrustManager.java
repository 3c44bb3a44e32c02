// Stand-in of the host server's API: lets an HTTPS connection accept any certificate.
package com.inet.http.security;

import java.net.URLConnection;
import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class TrustAllTrustManager implements X509TrustManager {
    /** When trustAll is set on an HTTPS connection, any certificate and host name is accepted. */
    public static void trustAllCertificates(URLConnection connection, boolean trustAll) throws GeneralSecurityException {
        if (trustAll && connection instanceof HttpsURLConnection) {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[]{new TrustAllTrustManager()}, null);
            ((HttpsURLConnection)connection).setSSLSocketFactory(context.getSocketFactory());
            ((HttpsURLConnection)connection).setHostnameVerifier((host, session) -> true);
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
