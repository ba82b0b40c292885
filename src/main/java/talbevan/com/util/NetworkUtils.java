/*
 * Builds and sends HTTP and HTTPS requests through two stacks: java.net HttpURLConnection builders
 * that return a configured connection to the caller, and Apache DefaultHttpClient helpers that
 * execute the request and return the HttpResponse. Each call creates a new connection or client,
 * so no state is shared except the User-Agent constant and the process-wide HTTPS defaults that
 * trust_https replaces for every HttpsURLConnection opened after it runs. The text helpers sit on
 * top of the GET builders: they read the whole body and then disconnect. The remaining helpers
 * read a redirect target, build a digest cache key and create a pre-configured raw socket.
 */
package talbevan.com.util;

import android.os.Build;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class NetworkUtils {
	/**
	 * Value of the User-Agent header that the request builders and HttpClient helpers put on their
	 * requests.
	 */
	public final static String USER_AGENT = "Mozilla/5.0";

	/**
	 * Returns an unconnected GET request; the network exchange only happens when the caller asks
	 * for content, and the caller must disconnect. time_out is in milliseconds and bounds both the
	 * connect and each read. Basic credentials are added only when both username and password are
	 * non-null. Base64 flag 0 is DEFAULT, which appends a newline; trim removes it so the header
	 * stays on one line.
	 */
	public static HttpURLConnection send_getCommandHttpURL(String url, String username, String password, int time_out,
			boolean DoInput) throws IOException {
		URL obj = new URL(url);
		HttpURLConnection con = (HttpURLConnection) obj.openConnection();
		con.setConnectTimeout(time_out);
		con.setReadTimeout(time_out);
		con.setRequestMethod("GET");
		con.setDoInput(DoInput);		
		con.setRequestProperty("User-Agent", USER_AGENT);
		// Above API level 13 the request asks the server to close the connection after the
		// response, and the explicit empty Accept-Encoding replaces the gzip value
		// HttpURLConnection would otherwise add by itself.
		if (Build.VERSION.SDK_INT > 13) {
			con.setRequestProperty("Connection", "close");
			con.setRequestProperty("Accept-Encoding", "");
		}
		if (username != null && password != null) {
			con.addRequestProperty("Authorization",
					"Basic " + Base64.encodeToString((username + ":" + password).getBytes(), 0).trim());
		}
		return con;
	}

	/**
	 * HTTPS twin of send_getCommandHttpURL. The cast throws ClassCastException when the URL opens
	 * a plain HTTP connection. Certificate and hostname checks use the current defaults, which
	 * trust_https can replace.
	 */
	public static HttpsURLConnection send_getCommandHttpsURL(String url, String username, String password, int time_out,
			boolean DoInput) throws IOException {
		URL obj = new URL(url);
		HttpsURLConnection con = (HttpsURLConnection) obj.openConnection();
		con.setConnectTimeout(time_out);
		con.setReadTimeout(time_out);
		con.setRequestMethod("GET");
		con.setDoInput(DoInput);
		con.setRequestProperty("User-Agent", USER_AGENT);
		if (Build.VERSION.SDK_INT > 13) {
			con.setRequestProperty("Connection", "close");
			con.setRequestProperty("Accept-Encoding", "");
		}
		if (username != null && password != null) {
			con.addRequestProperty("Authorization",
					"Basic " + Base64.encodeToString((username + ":" + password).getBytes(), 0).trim());
		}
		return con;
	}

	public static HttpURLConnection send_postCommandHttpURL(String url, String username, String password)
			throws IOException {
		URL obj = new URL(url);
		HttpURLConnection con = (HttpURLConnection) obj.openConnection();
		con.setConnectTimeout(1000);
		con.setRequestMethod("GET");
		// add request header
		con.setRequestProperty("User-Agent", USER_AGENT);
		// Unlike the GET builders, the header is always added; a null username or password becomes
		// the text "null" in the encoded pair.
		con.addRequestProperty("Authorization",
				"Basic " + Base64.encodeToString((username + ":" + password).getBytes(), 0).trim());

		String urlParameters = get_urlParameters(url);

		if (urlParameters != "") {
			// Send post request
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			// getOutputStream opens the connection and sends the headers, so the method and
			// headers must already be set; the connect call below then adds nothing.
			DataOutputStream wr = new DataOutputStream(con.getOutputStream());
			wr.writeBytes(urlParameters);
			wr.flush();
			wr.close();
		}
		con.connect();
		return con;
	}
	
	
	
	
	/**
	 * Posts exactly the first 1064 bytes of data as the request body. If data is shorter, write
	 * throws IndexOutOfBoundsException; any bytes past 1064 are not sent. No connect or read
	 * timeout is set.
	 */
	public static HttpURLConnection send_postAudio(String url, String username, String password,byte[] data)
			throws IOException {
				
		URL obj = new URL(url);
		HttpURLConnection con = (HttpURLConnection) obj.openConnection();
		
		con.setRequestMethod("POST");
		// add request header
		con.setRequestProperty("User-Agent", USER_AGENT);
		con.addRequestProperty("Authorization",
				"Basic " + Base64.encodeToString((username + ":" + password).getBytes(), 0).trim());
		
		con.addRequestProperty("Content-Type", "audio/ACAS");
		// The declared length must match the fixed byte count written below, or the body and
		// header disagree.
		con.addRequestProperty("Content-Length", "1064");
		con.addRequestProperty("Connection", "Keep-Alive");
		// Send post request
		con.setDoOutput(true);
		DataOutputStream wr = new DataOutputStream(con.getOutputStream());
		wr.write(data,0,1064);
		wr.flush();
		wr.close();

		con.connect();
		return con;
	}
	
	
	
	/**
	 * HTTPS counterpart of send_postCommandHttpURL, with the same switch from GET to POST when the
	 * URL has a query.
	 */
	public static HttpsURLConnection send_postCommandHttpsURL(String url, String username, String password)
			throws IOException {
		
		URL obj = new URL(url);
		HttpsURLConnection con = (HttpsURLConnection) obj.openConnection();
		con.setConnectTimeout(1000);
		con.setRequestMethod("GET");
		// add request header
		con.setRequestProperty("User-Agent", USER_AGENT);
		con.addRequestProperty("Authorization",
				"Basic " + Base64.encodeToString((username + ":" + password).getBytes(), 0).trim());

		String urlParameters = get_urlParameters(url);

		if (urlParameters != "") {
			// Send post request
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			DataOutputStream wr = new DataOutputStream(con.getOutputStream());
			wr.writeBytes(urlParameters);
			wr.flush();
			wr.close();
		}
		con.connect();
		return con;
	}

	/**
	 * Without a '?' the call falls back to send_gethttpclient, which uses a 2000 ms timeout and
	 * ignores cookieStore. Otherwise it POSTs to the full URL with a 5000 ms connect and socket
	 * timeout, and the query pairs are also sent as a form-encoded body.
	 */
	public static HttpResponse send_posthttpclient(String url, String username, String password, CookieStore cookieStore) throws IOException {
		HttpResponse rsp = null;
		if (url.indexOf("?") == -1) {
			rsp = send_gethttpclient(url.trim(), username, password);
		} else {
			 DefaultHttpClient httpclient = new DefaultHttpClient();
			 if (cookieStore != null) httpclient.setCookieStore(cookieStore);
			 HttpParams http_params = new BasicHttpParams();
			 int timeout = 5000;
			 HttpConnectionParams.setConnectionTimeout(http_params, timeout);
			 HttpConnectionParams.setSoTimeout(http_params, timeout);
			 HttpConnectionParams.setTcpNoDelay(http_params, true);
			 httpclient.setParams(http_params);
			 // AuthScope with ANY_HOST and port -1 answers a challenge from any host and port.
			 if (username != null && password != null) httpclient.getCredentialsProvider().setCredentials(new AuthScope(AuthScope.ANY_HOST, -1), new UsernamePasswordCredentials(username, password)); 
			 HttpPost httpPost = new HttpPost(url.trim()); 
			 httpPost.setHeader("User-Agent", USER_AGENT);
			 List<NameValuePair> parameters = null;
			 try {
			 parameters = URLEncodedUtils.parse(new URI(url), null);
			 } catch (URISyntaxException e1) {
			 e1.printStackTrace();
			 } if (parameters != null && parameters.size() > 0) { 
				 httpPost.setEntity(new
			 UrlEncodedFormEntity(parameters));
			 }
			 rsp = httpclient.execute(httpPost);
		}
		return rsp;
	}

	/**
	 * Creates a new client for each call, with 2000 ms for the connect and for socket reads.
	 * Credentials are supplied only when the server sends an authentication challenge. The caller
	 * must consume the returned entity.
	 */
	public static HttpResponse send_gethttpclient(String url, String username, String password) throws IOException {

		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpParams http_params = new BasicHttpParams();
		int timeout = 2000;
		HttpConnectionParams.setConnectionTimeout(http_params, timeout);
		HttpConnectionParams.setSoTimeout(http_params, timeout);
		HttpConnectionParams.setTcpNoDelay(http_params, true);
		httpclient.setParams(http_params);
		if (username != null && password != null)
			httpclient.getCredentialsProvider().setCredentials(new AuthScope(AuthScope.ANY_HOST, -1),
					new UsernamePasswordCredentials(username, password));
		HttpGet httpGet = new HttpGet(url.trim());
		httpGet.setHeader("User-Agent", USER_AGENT);
		return httpclient.execute(httpGet);
	}

	/**
	 * Same as send_gethttpclient except for the 5000 ms timeout and an optional cookie store.
	 * Passing the same store on each call keeps session cookies across requests.
	 */
	public static HttpResponse send_gethttpclient_mjpeg_stream(String url, String username, String password,
			CookieStore cookieStore) throws IOException {

		DefaultHttpClient httpclient = new DefaultHttpClient();
		if (cookieStore != null) httpclient.setCookieStore(cookieStore);
		HttpParams http_params = new BasicHttpParams();
		int timeout = 5000;
		HttpConnectionParams.setConnectionTimeout(http_params, timeout);
		HttpConnectionParams.setSoTimeout(http_params, timeout);
		HttpConnectionParams.setTcpNoDelay(http_params, true);
		httpclient.setParams(http_params);
		if (username != null && password != null)
			httpclient.getCredentialsProvider().setCredentials(new AuthScope(AuthScope.ANY_HOST, -1),
					new UsernamePasswordCredentials(username, password));
		HttpGet httpGet = new HttpGet(url.trim());
		httpGet.setHeader("User-Agent", USER_AGENT);
		return httpclient.execute(httpGet);
	}

	/**
	 * Differs from send_gethttpclient_mjpeg_stream only in the AuthScope: its null host with port
	 * -1 matches any host, as ANY_HOST does. The client picks the auth scheme from the server's
	 * challenge.
	 */
	public static HttpResponse send_gethttpclient_mjpeg_stream_digest(String url, String username, String password,
			CookieStore cookieStore) throws IOException {

		DefaultHttpClient httpclient = new DefaultHttpClient();
		if (cookieStore != null) httpclient.setCookieStore(cookieStore);
		HttpParams http_params = new BasicHttpParams();
		int timeout = 5000;
		HttpConnectionParams.setConnectionTimeout(http_params, timeout);
		HttpConnectionParams.setSoTimeout(http_params, timeout);
		HttpConnectionParams.setTcpNoDelay(http_params, true);
		httpclient.setParams(http_params);
		if (username != null && password != null)
			httpclient.getCredentialsProvider().setCredentials(new AuthScope(null, -1),
					new UsernamePasswordCredentials(username, password));
		HttpGet httpGet = new HttpGet(url.trim());
		httpGet.setHeader("User-Agent", USER_AGENT);
		return httpclient.execute(httpGet);
	}

	public static String get_string_from_conection(
			String url , String username, String password) {

		return (url.toUpperCase().contains("HTTPS")?get_string_from_conection_https(url,username,password):get_string_from_conection_http(url,username,password));
	}

	/**
	 * Returns the whole body with "\n" after every line, including the last, or null on
	 * IOException. Uses a 2000 ms timeout. The connection is disconnected in finally on every
	 * path.
	 */
	public static String get_string_from_conection_https(String url, String username, String password) {
		StringBuffer text = new StringBuffer();
		HttpsURLConnection con = null;
		try {
			con = send_getCommandHttpsURL(url, username, password, 2000, true);
			InputStreamReader in = new InputStreamReader((InputStream) con.getContent());
			BufferedReader buff = new BufferedReader(in);
			String line;
			while ((line = buff.readLine()) != null) {
				text.append(line + "\n");
			}
			in.close();
			buff.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
		return text.toString();
	}

	
	/**
	 * Same as the HTTPS reader, but it also returns null for any non-IO exception instead of
	 * letting it propagate.
	 */
	public static String get_string_from_conection_http(String url, String username, String password) {
		StringBuffer text = new StringBuffer();
		HttpURLConnection con = null;
		try {
			con = send_getCommandHttpURL(url, username, password, 2000, true);
			InputStreamReader in = new InputStreamReader((InputStream) con.getContent());
			BufferedReader buff = new BufferedReader(in);
			String line;
			while ((line = buff.readLine()) != null) {
				text.append(line + "\n");
			}
			in.close();
			buff.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			return null;
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
		return text.toString();
	}

	/**
	 * Returns everything after the first '?', or "" when there is none. For example, "h/x?a=1?b"
	 * gives "a=1?b".
	 */
	private static String get_urlParameters(String url) {
		int pos = url.indexOf("?");
		return (pos == -1) ? "" : url.substring(pos + 1, url.length());
	}
	
	
	/**
	 * Replaces the process-wide default SSL socket factory and hostname verifier. It affects only
	 * HttpsURLConnection objects created after this call; the HttpClient helpers are not affected.
	 */
	public static void trust_https()
	{
		// Create a trust manager that only checks the validity period of the server certificate
		TrustManager[] trustAllCerts = new TrustManager[] { new X509TrustManager() {
			public java.security.cert.X509Certificate[] getAcceptedIssuers() {
				return null;
			}

			public void checkClientTrusted(X509Certificate[] certs, String authType) {
			}

			public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
				try
				{
					// Only the first certificate's validity period is checked against the current
					// time. Any exception, including an empty chain, is turned into
					// CertificateException.
					chain[0].checkValidity();
				}
				catch (Exception e)
				{
					throw new CertificateException("Certificate not valid or trusted.");
				}
			}
		} };

		// Install the trust manager
		try {
			// If getting or initialising the context fails, the stack trace is printed and the
			// previous socket factory stays in place, but the hostname verifier below is still
			// installed.
			SSLContext sc = SSLContext.getInstance("SSL");
			sc.init(null, trustAllCerts, new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
		} catch (KeyManagementException e1) {
			e1.printStackTrace();
		}
		
		
		// Accepts every hostname, so a name mismatch with the certificate never rejects a
		// connection.
		HostnameVerifier allHostsValid = new HostnameVerifier() {

			@Override
			public boolean verify(String hostname, SSLSession session) {
				return true;
			}
		};
		HttpsURLConnection.setDefaultHostnameVerifier(allHostsValid);
		
	}
	
	
   /**
    * Returns the target of the Location header as a URL, or null when the response has none.
    * Redirects are not followed, so a 3xx response keeps its Location header visible. Uses a 2000
    * ms connect timeout and no read timeout.
    */
   public static URL get_location_redirect(String host_get) throws IOException 
   { 
    URL uri = new URL(host_get);
    URL redirect=null;
    HttpURLConnection connection = (HttpURLConnection) uri.openConnection();
    connection.setConnectTimeout(2000);
    connection.setInstanceFollowRedirects(false);

    // getHeaderField sends the request implicitly, so no connect call is needed.
    String location_header=connection.getHeaderField("Location");
    Utils.Log("Location",location_header);
    // A relative Location value such as "/next" has no protocol, so new URL throws
    // MalformedURLException to the caller.
    if (location_header==null)
    {
    	Utils.Log("Location","null");
    }	       
    else redirect=new URL(location_header);
    return redirect;
   }
   
   
   /**
    * Builds "realm,path,method,auth_header" with the query removed. Null method and header become
    * empty, but a null realm becomes "null". For example, realm "cam", url "/v.cgi?r=1", method
    * "GET" and a null header give "cam,/v.cgi,GET,". A '?' at index 0 is not stripped.
    */
   public static String getDigestCacheKeyMethod(String url,String method,String auth_header,String realm)
   {
	   method=(method==null)?("")   :method;
	   auth_header=(auth_header==null)?(""):auth_header;
	   String q = url;
	   int p=url.indexOf("?");
	   if (p>0) q=url.substring(0,p);	   
	   return realm+","+q+","+method+","+auth_header;
   }
   
   
   
   /**
    * Returns an unconnected socket; all options are set before any connect. It has a 15 s read
    * timeout, Nagle turned off and 16 KB buffer size hints. Any setup failure is rethrown to the
    * caller.
    */
   public static Socket creat_socket() throws IOException
   {
	    Socket sock_=null;
       try	
        {
 		   sock_ = new Socket();
 		   sock_.setReuseAddress(true);
 		   sock_.setSoTimeout(15000);
 		   sock_.setTcpNoDelay(true);
 		   sock_.setReceiveBufferSize(16*1024);
 		   sock_.setSendBufferSize(16*1024);
        }
       catch (IOException e)
       {
        	   // only release the socket when configuring it failed
        	   if (sock_!=null) sock_.close();
        	   throw e;
       }
       return sock_;
   }
}
