/*
 * Logs in to network cameras over HTTP and pulls a session key, UID or cookie set out of the
 * reply. GetKey is the entry point for templated text: it picks one login routine by a marker in
 * the text, joins host and port, and swaps the matching placeholder for the returned key. Each
 * routine builds its own DefaultHttpClient, so no connection or cookie state carries from one call
 * to the next. Every routine catches any exception inside its try and returns null; the cookie
 * routines return the CookieStore that the login replies filled.
 */
package talbevan.com.util;

import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class GetIdKeyUtil {

	/**
	 * Only the first matching branch runs, so text holding two placeholders gets just one of them
	 * filled. If the chosen routine returns null, the text comes back unchanged with its
	 * placeholder still in it. The address is URL + ":" + PORT, so port 8080 appends ":8080".
	 * Nothing here catches, so a null text throws NullPointerException to the caller.
	 */
	public static String GetKey(String text,String URL, int PORT, String USER,
			String PASS) {
		String key;
		String temp = text;
		if (text.contains("GeovisionKey")) {
			key = GetIdKeyGeoVision(URL + ":" + PORT, USER,
					PASS);
			if (key != null) {
				temp = text.replace("{GeovisionKey}", key);
			}
		} else if (text.contains("NuvicoKey")) {
			key = GetgetSessionIdNuvico(URL + ":" + PORT, USER, PASS);
			if (key != null) {
				temp = text.replace("{NuvicoKey}", key);
			}
		} else if (text.contains("PanasonicKey1")) {
			key = GetgetUIDPanasonic1(URL + ":" + PORT, USER, PASS);
			if (key != null) {
				temp = text.replace("{PanasonicKey1}", key);
			}
		} else if (text.contains("{CantonkKey}")) {
			key = GetgetCantonkKey(URL + ":" + PORT, USER, PASS);
			if (key != null) {
				temp = text.replace("{CantonkKey}", key);
			}
		}
		return temp;
	}

	/**
	 * Posts id and pwd as a URL-encoded form to /webcam_login, then scrapes the IDKey field's
	 * value out of the returned HTML.
	 */
	public static String GetIdKeyGeoVision(String URL, String id, String pwd){
		DefaultHttpClient httpclient = null;
		HttpPost httppost = null;
		List<NameValuePair> nameValuePairs = null;
		String result = null;
		HttpResponse response;
		String key = null ;
		try{
			httpclient = new DefaultHttpClient();
			httppost = new HttpPost(URL + "/webcam_login");
			nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("id",id));
			nameValuePairs.add(new BasicNameValuePair("pwd",pwd));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			HttpParams http_params = new BasicHttpParams();
			// The 2000 ms limit applies both to opening the connection and to each socket read, so
			// a camera that does not answer ends in an exception and a null key.
			int time_out = 2000;
			HttpConnectionParams.setConnectionTimeout(http_params, time_out);
			HttpConnectionParams.setSoTimeout(http_params, time_out);
			HttpConnectionParams.setTcpNoDelay(http_params, true);
			httpclient.setParams(http_params);
			response = httpclient.execute(httppost);
			result = EntityUtils.toString(response.getEntity());
			// get key
			Utils.Log("String", result);
			// The key is the text after this marker up to the next double quote; a reply
			// containing value="A1B2" yields A1B2. With no marker or no closing quote, key stays
			// null.
			String begin = "\"IDKey\" name=\"IDKey\" value=\"";
			int start = result.indexOf(begin);
			if (start < 0) {
				key = null;
			} else {
				start += begin.length();
				int end = result.indexOf("\"", start);
				if (end > 0) {
					try {
						key = result.substring(start, end);
					} catch (Exception e) {

					}
				}
			}

		}catch(ClientProtocolException e){
			key = null;
		}catch(IOException e){
			key = null;
		}catch(Exception e){
			key = null;
		}
		return key;
	}
	/**
	 * Sends both credentials Base64-encoded in the query string of a GET to /login.cgi. NO_WRAP
	 * keeps line breaks out of the encoded text, which would otherwise end up inside the URL.
	 */
	public static String GetgetSessionIdNuvico(String URL, String id, String pwd) {
		DefaultHttpClient httpclient = null;
		HttpGet httpget = null;
		HttpParams http_params = null;
		HttpResponse response;
		String result = null;
		String key = null ;
		try {
			httpclient = new DefaultHttpClient();
			String user_b64 = Base64.encodeToString(id.getBytes(), Base64.NO_WRAP);
			String pass_b64 = Base64.encodeToString(pwd.getBytes(), Base64.NO_WRAP);
			String str = "username=" + user_b64 + "&password=" + pass_b64;
			String url = URL + "/login.cgi?" + str;
			httpget = new HttpGet(url);
			http_params = new BasicHttpParams();
			int time_out = 2000;
			HttpConnectionParams.setConnectionTimeout(http_params, time_out);
			HttpConnectionParams.setSoTimeout(http_params, time_out);
			HttpConnectionParams.setTcpNoDelay(http_params, true);
			httpclient.setParams(http_params);
			response = httpclient.execute(httpget);
			result = EntityUtils.toString(response.getEntity());
			// get key
			String begin = "GRANT&";
			// A reply such as GRANT&abc123&rest yields abc123. A reply without GRANT&, or with no
			// later &, leaves key null; once the marker is found, end can only be -1 or past
			// start, so end > 0 just tests that a & was found.
			int start = result.indexOf(begin);
			if (start < 0) {
				key = null;
			} else {
				start += begin.length();
				int end = result.indexOf("&", start);

				if (end > 0) {
					try {
						key = result.substring(start, end);
					} catch (Exception e) {

					}
				}
			}

		} catch (ClientProtocolException e) {
			key = null;
		} catch (IOException e) {
			key = null;
		} catch (Exception e) {
			key = null;
		}
		return key;
	}

	/**
	 * Passes the credentials to NetworkUtils for a GET on /cgi/GetCameraTime and takes the whole
	 * reply body as the key.
	 */
	public static String GetgetCantonkKey(String URL, String id, String pwd) {
		HttpResponse response;

		String result = null;
		String key = null;
		try {
			// the camera time response is used as the key
			response = NetworkUtils.send_gethttpclient_mjpeg_stream(URL
					+ "/cgi/GetCameraTime", id, pwd, null);
			// get key
			result = EntityUtils.toString(response.getEntity());
			// Only line feeds are removed, so a multi-line body collapses to one line before
			// GetKey substitutes it; carriage returns stay.
			result = result.replace("\n", "");
			key = result;

		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		} catch (Exception e) {
		}
		// Any exception, including the NullPointerException from a null response, leaves key null.
		return key;
	}

	/**
	 * Logs in with two requests on one client. The first fetches a strKey. The second sends the
	 * user name and password encoded with that key and reads the UID from the reply. Reusing the
	 * client carries the timeouts, and any cookies the first reply set, into the second request.
	 */
	public static String GetgetUIDPanasonic1(String URL, String id, String pwd) {
		DefaultHttpClient httpclient = null;
		HttpGet httpget = null;
		HttpParams http_params = null;
		HttpResponse response;
		String result = null;
		String key = null ;
		String strKey, str, url, user, pass;
		try {
			httpclient = new DefaultHttpClient();
			http_params = new BasicHttpParams();
			int time_out = 2000;
			HttpConnectionParams.setConnectionTimeout(http_params, time_out);
			HttpConnectionParams.setSoTimeout(http_params, time_out);
			HttpConnectionParams.setTcpNoDelay(http_params, true);
			httpclient.setParams(http_params);

			// get the encoding key
			int rand = new Random().nextInt(10000);
			// TEMP gets a random number from 0 to 9999, so successive calls request different
			// URLs.
			httpget = new HttpGet(URL + "/cgi-bin/start.cgi?UID=-1&TEMP="
					+ rand);
			response = httpclient.execute(httpget);
			result = EntityUtils.toString(response.getEntity());
			// strKey is the quoted text after this marker. If the marker or its closing quote is
			// missing, the method returns null without making the login request.
			String begin = "strKey = \"";
			int start = result.indexOf(begin);
			if (start == -1) {
				key = null;
			} else {
				start += begin.length();
				int end = result.indexOf("\"", start);
				if(end > 0) {
					try {
						key = result.substring(start, end);
					} catch (Exception e) {
						key = null;
						return key;
					}

					// Each credential becomes exactly 64 hex characters (32 bytes), whatever its
					// length.
					strKey = key;

					// encode credentials with the key
					user = encodePanasonicWjNd(id, strKey, 32);
					pass = encodePanasonicWjNd(pwd, strKey, 32);


					// %1$s, %2$s and %3$s fill USER, PASS and KEY in that order; the key goes back
					// alongside the two encoded values.
					str = String
							.format("/cgi-bin/ulogin.cgi?USER=%1$s&PASS=%2$s&KEY=%3$s",
									user, pass, strKey);
					// log in
					url = URL + str;
					httpget = new HttpGet(url);
					response = httpclient.execute(httpget);
					result = EntityUtils.toString(response.getEntity());
					Utils.Log("pana1", "" + result);

					// get UID
					begin = "?UID=";
					// The UID is the text after ?UID= up to the next &; a reply containing
					// ?UID=42&x yields 42. With no & after it, indexOf gives -1, substring throws,
					// and the catch sets null.
					start = result.indexOf(begin);

					if (start == -1) {
						key = null;
					} else {
						start += begin.length();
						int end1 = result.indexOf("&", start);
						try {
							key = result.substring(start, end1);
						} catch (Exception e) {
							key = null;

						}
					}
				}
			}
		} catch (ClientProtocolException e) {
			key = null;
		} catch (IOException e) {
			key = null;
		} catch (Exception e) {
			key = null;
		}
		return key;
	}

	/**
	 * Posts the same id/pwd form to /phoneinfo but reads the key from a query parameter in the
	 * reply, the text after ?IDKey= up to the next &. No timeouts are set here, so the client's
	 * default params apply.
	 */
	public static String GetIdKeyGeoVision2(String URL, String id, String pwd) {
		DefaultHttpClient httpclient = null;
		HttpPost httppost = null;
		List<NameValuePair> nameValuePairs = null;

		HttpResponse response;

		String result = null;

		String key = null;
		try {
			httpclient = new DefaultHttpClient();

			httppost = new HttpPost(URL + "/phoneinfo");
			nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("id", id));
			nameValuePairs.add(new BasicNameValuePair("pwd", pwd));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			response = httpclient.execute(httppost);
			// get key
			result = EntityUtils.toString(response.getEntity());

			String begin = "?IDKey=";

			int start = result.indexOf(begin);
			if (start == -1) {
				key = null;
			} else {
				start += begin.length();
				int end = result.indexOf("&", start);
				// With no & after the marker, substring throws and the empty catch leaves key
				// null.
				try {
					key = result.substring(start, end);
				} catch (Exception e) {

				}
			}
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		} catch (Exception e) {
		}
		return key;
	}

	/**
	 * Posts username, password and an empty submit field to a fixed HTTPS login page and returns
	 * the client's cookie store. The status code is never checked, so a rejected login still
	 * returns a store, possibly without a session cookie.
	 */
	public static CookieStore getCookieDropcam(String username, String pass) {
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost("https://www.dropcam.com/login/submit");
		CookieStore cookieStore = null ;
		try {


			HttpResponse response;
			List<NameValuePair> nameValuePairs;
			String result;
		
			nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("username", username));
			nameValuePairs.add(new BasicNameValuePair("password", pass));
			nameValuePairs.add(new BasicNameValuePair("submit",""));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			// set time out for a response
			HttpParams http_params = new BasicHttpParams();
			int time_out = 2000;
			HttpConnectionParams.setConnectionTimeout(http_params, time_out);
			HttpConnectionParams.setSoTimeout(http_params, time_out);
			HttpConnectionParams.setTcpNoDelay(http_params, true);
			httpclient.setParams(http_params);


			response = httpclient.execute(httppost);
			// The store is read after execute, so it already holds the cookies this response set;
			// the body and cookie names are only logged.
			cookieStore = httpclient.getCookieStore();
			result = EntityUtils.toString(response.getEntity());
			Log.i("result",result);
			List<Cookie> cookies = cookieStore.getCookies() ;

			Log.i("cookies size",""+cookies.size());
			for(int i = 0; i < cookies.size();i++){

				Log.i("cookies",cookies.get(i).getName());

			}

		} catch (ClientProtocolException e) {
			cookieStore = null ;
		} catch (IOException e) {
			cookieStore = null ;
		} catch (Exception e) {
			cookieStore = null ;
		}
		return cookieStore;
	}
	
	
	/**
	 * Two POSTs on two clients that share one store. The first, to /cookiechecker, collects
	 * cookies into the first client's store. The second client gets that same store object, so the
	 * login POST sends those cookies and its reply's cookies land in the returned store.
	 */
	public static CookieStore getCookieUbiquiti(String url, String username, String pass) {
		DefaultHttpClient httpclient = new DefaultHttpClient();
		DefaultHttpClient httpclient2 = new DefaultHttpClient();
		HttpPost httppost1 = new HttpPost(url + "/cookiechecker");
		HttpPost httppost = new HttpPost(url + "/login.cgi");
			CookieStore cookieStore = null ;
		try {
			HttpResponse response;
			List<NameValuePair> nameValuePairs;
			String result;
			nameValuePairs = new ArrayList<NameValuePair>(1);
			nameValuePairs.add(new BasicNameValuePair("uri", "/"));
			httppost1.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			response = httpclient.execute(httppost1);
		cookieStore = httpclient.getCookieStore();
			result = EntityUtils.toString(response.getEntity());
			Log.i("result",result);
			List<Cookie> cookies = cookieStore.getCookies() ;

			Log.i("cookies size",""+cookies.size());
			for(int i = 0; i < cookies.size();i++){

				Log.i("cookies",cookies.get(i).getName());

			}
			nameValuePairs = new ArrayList<NameValuePair>(4);
			nameValuePairs.add(new BasicNameValuePair("uri", "/snapshot.cgi"));
			nameValuePairs.add(new BasicNameValuePair("username", username));
			nameValuePairs.add(new BasicNameValuePair("password", pass));
			nameValuePairs.add(new BasicNameValuePair("Submit","Login"));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			// set time out for a response
			HttpParams http_params = new BasicHttpParams();
			int time_out = 2000;
			HttpConnectionParams.setConnectionTimeout(http_params, time_out);
			HttpConnectionParams.setSoTimeout(http_params, time_out);
			HttpConnectionParams.setTcpNoDelay(http_params, true);
			// The store must be set before execute, or the login request would go out without the
			// cookies from the first step.
			httpclient2.setCookieStore(cookieStore);
			httpclient2.setParams(http_params);


			// The login reply is not inspected; the only sign of success is that nothing threw.
			response = httpclient2.execute(httppost);
		

		} catch (ClientProtocolException e) {
			cookieStore = null ;
		} catch (IOException e) {
			cookieStore = null ;
		} catch (Exception e) {
			cookieStore = null ;
		}
		return cookieStore;
	}
	
	/**
	 * Same two-step flow as getCookieUbiquiti, except that the first POST also targets /login.cgi.
	 */
	public static CookieStore getCookieUbiquiti2(String url, String username, String pass) {
		DefaultHttpClient httpclient = new DefaultHttpClient();
		DefaultHttpClient httpclient2 = new DefaultHttpClient();
		HttpPost httppost1 = new HttpPost(url + "/login.cgi");
		HttpPost httppost = new HttpPost(url + "/login.cgi");
			CookieStore cookieStore = null ;
		try {
			HttpResponse response;
			List<NameValuePair> nameValuePairs;
			String result;
			nameValuePairs = new ArrayList<NameValuePair>(1);
			nameValuePairs.add(new BasicNameValuePair("uri", "/"));
			httppost1.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpParams http_params;
			int time_out;

			// Only the second request gets the 2000 ms timeouts; this first one runs with the
			// client's default params.
			response = httpclient.execute(httppost1);
			cookieStore = httpclient.getCookieStore();
			result = EntityUtils.toString(response.getEntity());
			Log.i("result",result);
			List<Cookie> cookies = cookieStore.getCookies() ;

			Log.i("cookies size",""+cookies.size());
			for(int i = 0; i < cookies.size();i++){

				Log.i("cookies",cookies.get(i).getName());

			}
			nameValuePairs = new ArrayList<NameValuePair>(4);
			nameValuePairs.add(new BasicNameValuePair("uri", "/snapshot.cgi"));
			nameValuePairs.add(new BasicNameValuePair("username", username));
			nameValuePairs.add(new BasicNameValuePair("password", pass));
			nameValuePairs.add(new BasicNameValuePair("Submit","Login"));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			// set time out for a response
			http_params = new BasicHttpParams();
			time_out = 2000;
			HttpConnectionParams.setConnectionTimeout(http_params, time_out);
			HttpConnectionParams.setSoTimeout(http_params, time_out);
			HttpConnectionParams.setTcpNoDelay(http_params, true);
			httpclient2.setCookieStore(cookieStore);
			httpclient2.setParams(http_params);
			response = httpclient2.execute(httppost);
		

		} catch (ClientProtocolException e) {
			cookieStore = null ;
		} catch (IOException e) {
			cookieStore = null ;
		} catch (Exception e) {
			cookieStore = null ;
		}
		return cookieStore;
	}

	// XOR-chains each character with the previous output byte and the key, as hex
	private static String encodePanasonicWjNd(String strInput, String strKey,
			int iSize) {
		String strOut = "";
		int iAscii = 0;
		int iKey = 0;
		int iKey2 = 0;
		int iKey3 = 0;
		int iOrder = 0;
		String strHex = "";

		// Exactly iSize bytes are produced: input characters past iSize are dropped and missing
		// positions count as 0, so the output is always 2 * iSize hex digits.
		for (int i = 0; i < iSize; i++) {
			iAscii = (i < strInput.length()) ? strInput.charAt(i) : 0;
			// From the second position on, the character is XORed with the previous output byte,
			// so each output byte depends on every earlier one.
			iKey = (i != 0) ? iAscii ^ iOrder : iAscii;
			// Each key character in turn is XORed in and then subtracted, and iKey may go
			// negative. For input "a" (97) and key "B" (66): 97 ^ 66 = 35, and 35 - 66 = -31.
			for (int j = 0; j < strKey.length(); j++) {
				iKey2 = strKey.charAt(j);
				iKey3 = iKey;
				iKey = iKey3 ^ iKey2;
				iKey = iKey - iKey2;
			}
			// Masking keeps the low 8 bits, so -31 becomes 225 (e1). At the next position the
			// character is 0: 0 ^ 225 = 225, 225 ^ 66 = 163, 163 - 66 = 97 (61). So that example's
			// output begins e161e1.
			iOrder = iKey & 0xFF;
			strHex = Integer.toHexString(iOrder);
			// Values below 16 get a leading zero so that every byte takes two hex digits.
			if (iOrder < 16)
				strOut += "0";
			strOut += strHex;
		}

		return strOut;
	}
}
