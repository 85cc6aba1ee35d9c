// Stand-in for a piece of the Android host that Robolectric lacks, for tests and the start command:
// Android's HttpURLConnection lets a POST write its body without setDoOutput(true), the JDK's refuses
// it. StubServer.start() installs this https handler, which gives the app's connections Android's way.
package stubs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.security.cert.Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * Wraps the JDK's https connection and forwards the calls the app makes; getOutputStream turns
 * output on first, as Android does. Needs --add-exports java.base/sun.net.www.protocol.https=ALL-UNNAMED.
 */
class AndroidHttps extends URLStreamHandler {

    private final URLStreamHandler jdk;

    private AndroidHttps() throws ReflectiveOperationException {
        jdk = (URLStreamHandler) Class.forName("sun.net.www.protocol.https.Handler").getDeclaredConstructor().newInstance();
    }

    static void install() throws ReflectiveOperationException {
        AndroidHttps handler = new AndroidHttps();
        URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? handler : null);
    }

    @Override
    protected URLConnection openConnection(URL url) throws IOException {
        HttpsURLConnection real = (HttpsURLConnection) new URL(null, url.toExternalForm(), jdk).openConnection();
        // Only the calls overridden below reach the JDK connection. Others, such as
        // getErrorStream, getHeaderField or getResponseMessage, fall to the HttpURLConnection
        // defaults and give null here, while Android's connection answers them from the response.
        return new HttpsURLConnection(url) {
            @Override
            public void setRequestMethod(String method) throws ProtocolException {
                real.setRequestMethod(method);
            }

            @Override
            public void setRequestProperty(String key, String value) {
                real.setRequestProperty(key, value);
            }

            @Override
            public void setReadTimeout(int timeout) {
                real.setReadTimeout(timeout);
            }

            @Override
            public void setConnectTimeout(int timeout) {
                real.setConnectTimeout(timeout);
            }

            @Override
            public void setDoInput(boolean input) {
                real.setDoInput(input);
            }

            @Override
            public OutputStream getOutputStream() throws IOException {
                // Output is switched on only here. setDoOutput is not forwarded, so calling it on
                // this wrapper leaves the JDK connection unchanged until getOutputStream runs.
                real.setDoOutput(true);
                return real.getOutputStream();
            }

            @Override
            public void connect() throws IOException {
                real.connect();
            }

            @Override
            public int getResponseCode() throws IOException {
                return real.getResponseCode();
            }

            @Override
            public InputStream getInputStream() throws IOException {
                return real.getInputStream();
            }

            @Override
            public void disconnect() {
                real.disconnect();
            }

            @Override
            public boolean usingProxy() {
                return real.usingProxy();
            }

            @Override
            public String getCipherSuite() {
                return real.getCipherSuite();
            }

            @Override
            public Certificate[] getLocalCertificates() {
                return real.getLocalCertificates();
            }

            @Override
            public Certificate[] getServerCertificates() throws SSLPeerUnverifiedException {
                return real.getServerCertificates();
            }
        };
    }
}
