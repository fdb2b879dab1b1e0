/*
 * Sends a UTF-8 form-encoded POST and reports the result through a Callback. Each post call builds
 * a fresh HttpClient with 30-second timeouts, an optional proxy and the https scheme from
 * TlsSocketFactory, then shuts that client's connection manager down when done. onSuccess receives
 * the body of a 200 response, onFailure handles any other status, and an exception is only logged.
 * The request and the callback both run on the caller's thread.
 */
package com.mivaro.device.net;

import android.content.Context;
import android.util.Log;

import com.mivaro.device.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 提交http post请求，封装设置http相关参数，http client处理。
 * 
 */
public class HttpPoster {

	public static boolean enabled = false;

	private Context context;
	private static String TAG = "CustomHttpRequest";

	/**
	 * At most one of these methods runs per post; an exception before the status is read means
	 * neither runs.
	 */
	public static interface Callback {
		void onSuccess(String responseStr);

		void onFailure();
	}

	public HttpPoster(Context context) {
		this.context = context;
	}

	/**
	 * The 30000 ms value applies to getting a pooled connection, to connecting and to each socket
	 * read.
	 */
	private synchronized HttpClient createHttpClient() {
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "UTF-8");
		HttpProtocolParams.setUseExpectContinue(params, false);
		ConnManagerParams.setTimeout(params, 30000);
		HttpConnectionParams.setConnectionTimeout(params, 30000);
		HttpConnectionParams.setSoTimeout(params, 30000);

		// When the resolved proxy host is non-null, traffic goes through it on port 80; otherwise
		// the proxy parameter is cleared so connections go direct.
		String proxyHost = NetworkUtil.resolveHost(NetworkUtil.getProxyHost(context));
		if (proxyHost != null) {
			params.setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(proxyHost, 80));
		} else {
			params.setParameter(ConnRoutePNames.DEFAULT_PROXY, null);
		}

		SchemeRegistry supportedSchemes = new SchemeRegistry();
		supportedSchemes.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		// TlsSocketFactory builds its SSLContext lazily, on the first https socket this client
		// asks for.
		supportedSchemes.register(new Scheme("https", new TlsSocketFactory(), 443));
		ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, supportedSchemes);
		return new DefaultHttpClient(ccm, params);
	}

	public void post(String url, Callback callback, NameValuePair... requestParams) {

		HttpClient httpClient = null;

		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// A null varargs array sends an empty form body.
			if (requestParams != null) {
				for (int i = 0; i < requestParams.length; i++) {
					params.add(requestParams[i]);
				}
			}
			UrlEncodedFormEntity ent = new UrlEncodedFormEntity(params, HTTP.UTF_8);
			HttpPost post = new HttpPost(url);
			post.setEntity(ent);

			httpClient = createHttpClient();
			Log.i(TAG, "httpPost " + post.getURI().toString());
			HttpResponse response = httpClient.execute(post);

			int statuscode = response.getStatusLine().getStatusCode();
			if (statuscode == 200) {
				HttpEntity entity = response.getEntity();
				String responseStr = null;
				// A 200 response without an entity passes null to onSuccess.
				if (entity != null) {
					responseStr = EntityUtils.toString(entity, "UTF-8");
				}
				callback.onSuccess(responseStr);
			} else {
				callback.onFailure();
			}
		} catch (Exception e) {
			// Exceptions reach this handler from building the request, from the network and from
			// the callbacks themselves, and are logged at warning level only.
			Log.w(TAG, e.getMessage());
		} finally {
			// Shutting down the per-call connection manager closes its connections; errors during
			// shutdown are ignored.
			if (httpClient != null) {
				try {
					httpClient.getConnectionManager().shutdown();
				} catch (Exception ignored) {
				}
			}
		}
	}
}
