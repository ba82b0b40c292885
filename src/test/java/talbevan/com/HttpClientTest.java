/*
 * Tests of the network helpers the app reaches cameras with, each against a server on loopback at
 * a port the system picks. They cover NetworkUtils.send_gethttpclient through a basic-auth
 * challenge, NetworkUtils' URL-connection GET and audio POST against CameraStandIn, and
 * GetIdKeyUtil reading a session id out of a login answer. Each server is stopped in a finally
 * block, so a failing assert still frees its port.
 */
package talbevan.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.sun.net.httpserver.HttpServer;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import stubs.camera.CameraStandIn;
import talbevan.com.util.GetIdKeyUtil;
import talbevan.com.util.NetworkUtils;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    // the legacy DefaultHttpClient the cameras are driven with answers a basic-auth challenge on loopback
    @Test
    public void default_http_client_logs_in_with_basic_auth() throws Exception {
        // Port 0 lets the system pick a free port, read back through getAddress when the URL is
        // built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            byte[] body = "ok".getBytes();
            // A request without exactly the expected header gets a 401 with a Basic challenge,
            // which a client that waits for a challenge answers by retrying with its credentials.
            if (!"Basic YWRtaW46c2VjcmV0".equals(auth)) {
                exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"cam\"");
                // A length of -1 sends the 401 with no body.
                exchange.sendResponseHeaders(401, -1);
            } else {
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
            }
            // Closing ends the exchange in both branches, so the client sees the response finish.
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/snapshot.cgi";
            HttpResponse rsp = NetworkUtils.send_gethttpclient(url, "admin", "secret");
            assertEquals(200, rsp.getStatusLine().getStatusCode());
            assertEquals("ok", EntityUtils.toString(rsp.getEntity()));
            // With the wrong password the retry is refused again, and the 401 comes back as the
            // response rather than as an exception.
            assertEquals(401, NetworkUtils.send_gethttpclient(url, "admin", "wrong").getStatusLine().getStatusCode());
        } finally {
            server.stop(0);
        }
    }

    // the URL-connection helpers read a body as it is sent and log in with the user and password they are given
    @Test
    public void url_connection_helpers_read_the_body_and_send_the_given_login() throws Exception {
        CameraStandIn camera = new CameraStandIn("admin", "secret");
        // start returns the port it bound, which goes straight into the URL.
        String url = "http://127.0.0.1:" + camera.start(0) + "/cgi-bin/CGIProxy.fcgi";
        try {
            // The expected text keeps the blank line and the final newline, so the helper must
            // return the body without trimming it or dropping line breaks.
            assertEquals("<CGI_Result>\n<result>0</result>\n\n</CGI_Result>\n",
                    NetworkUtils.get_string_from_conection(url + "?cmd=setSnapConfig", "admin", "secret"));
            // Only a refusal is checked: any status but 401 shows the login went with the POST of
            // 1064 zero bytes.
            assertNotEquals(401, NetworkUtils.send_postAudio(url, "admin", "secret", new byte[1064]).getResponseCode());
        } finally {
            camera.stop();
        }
    }

    // a Nuvico camera's login takes the user and password base64-encoded and answers GRANT&<session id>&
    @Test
    public void nuvico_login_gets_the_session_id() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/login.cgi", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            // GRANT&42& comes back only for this exact encoded query and DENY& for anything else,
            // so getting 42 shows the helper encoded both values and took the id from between the
            // ampersands.
            byte[] body = ("username=YWRtaW4=&password=c2VjcmV0".equals(query) ? "GRANT&42&" : "DENY&").getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort();
            // The URL has no path and only /login.cgi is served, so the helper must add that path
            // itself to get an answer.
            assertEquals("42", GetIdKeyUtil.GetgetSessionIdNuvico(url, "admin", "secret"));
        } finally {
            server.stop(0);
        }
    }
}
