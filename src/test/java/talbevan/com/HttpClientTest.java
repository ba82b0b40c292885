package talbevan.com;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import talbevan.com.util.NetworkUtils;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    // the legacy DefaultHttpClient the cameras are driven with answers a basic-auth challenge on loopback
    @Test
    public void default_http_client_logs_in_with_basic_auth() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            byte[] body = "ok".getBytes();
            if (!"Basic YWRtaW46c2VjcmV0".equals(auth)) {
                exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"cam\"");
                exchange.sendResponseHeaders(401, -1);
            } else {
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
            }
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/snapshot.cgi";
            HttpResponse rsp = NetworkUtils.send_gethttpclient(url, "admin", "secret");
            assertEquals(200, rsp.getStatusLine().getStatusCode());
            assertEquals("ok", EntityUtils.toString(rsp.getEntity()));
            assertEquals(401, NetworkUtils.send_gethttpclient(url, "admin", "wrong").getStatusLine().getStatusCode());
        } finally {
            server.stop(0);
        }
    }
}
