/*
 * Routes the app's HTTP traffic (HttpURLConnection, Apache HttpClient, OkHttp 2 and OkHttp 3) and
 * its WebView page loads through static entry points. Each one first asks TimeUtils.isMonitoredUrl
 * whether to measure the request, and isHttpsOptimized or isHttpOptimized whether to send it
 * through the MAA OkUrlFactory or the MAA HTTP proxy. A measured request gets an
 * HttpInformationEntry that travels with a wrapped connection, entity, handler or call. Finished
 * entries pass through recordResponse or recordException into SyncHttpList. SyncHttpList buffers
 * them in the shared static lists and sends message 1 or 16 to the StatisticsService handler once
 * a list grows past its threshold. WebViews are bound to a JSWebViewClient in a weak map between
 * setWebViewListener and quitWebView.
 */
package com.mivaro.statistics.tools;

import android.text.TextUtils;
import android.webkit.WebView;

import com.instrument.okhttp.InstrumentedCall;
import com.instrument.okhttp.InstrumentedInternal;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.internal.Internal;
import com.mivaro.maa.GlobalContext;
import com.mivaro.maa.MAAGlobal;
import com.mivaro.maa.http.HttpOptimizer;
import com.mivaro.maa.utils.ProxySettings;
import com.mivaro.statistics.agent.annotation.ReplaceCallSite;
import com.mivaro.statistics.beans.AjaxErrorInfo;
import com.mivaro.statistics.beans.CodePerfInfo;
import com.mivaro.statistics.beans.HttpInformationEntry;
import com.mivaro.statistics.beans.JsErrorInfo;
import com.mivaro.statistics.beans.SocketInfo;
import com.mivaro.statistics.beans.WebViewInfo;
import com.mivaro.statistics.tools.httpclient.ResponseEntityWrapper;
import com.mivaro.statistics.tools.tracing.RequestTracker;
import com.mivaro.statistics.tools.tracing.TimedCall;
import com.mivaro.statistics.tools.tracing.TimedInternal;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * Every field and method is static, so the lists below are process-wide buffers. SyncHttpList and
 * addErrorEntry add to them, and the handler messages they send mark when a buffer has passed its
 * size threshold.
 */
public class SNInstrumentation {
	// 存储封装URL的信息列表
	public static List<HttpInformationEntry> mHttpInfoList = new ArrayList<HttpInformationEntry>();
	// 存储封装URL的信息列表 临时 提供 同步 后 删除
	public static List<HttpInformationEntry> mEHttpInfoList = new ArrayList<HttpInformationEntry>();
	// 存储 Webview的信息列表
	public static List<WebViewInfo> mWebViewInfoList = new ArrayList<WebViewInfo>();
	// 存储 Js 错误信息列表
	public static List<JsErrorInfo> mJsErrorList = new ArrayList<JsErrorInfo>();
	//存储Ajax 错误
	public static List<AjaxErrorInfo> mAjaxErrorData = new ArrayList<AjaxErrorInfo>();
	// 存储socket 信息列表
	public static final List<SocketInfo> mSocketList = new ArrayList<SocketInfo>();
	public static final List<CodePerfInfo> mCodePerfList = new ArrayList<CodePerfInfo>();
    //存储排除case外的图片，JS等资源
	public static List<HttpInformationEntry> mRHttpInfoList = new ArrayList<HttpInformationEntry>();
	/**
	 * The keys are weak, so an entry does not keep its WebView reachable. setWebViewListener puts
	 * entries and quitWebView removes them, and both do so while holding this map's lock.
	 */
	public static WeakHashMap<WebView, JSWebViewClient> mWebViewClientList = new WeakHashMap<WebView, JSWebViewClient>();

    /**
     * Maps request.hashCode() to the inner OkHttp 3 call created by newCall3 or newCall3Fake, not
     * to the TimedCall returned to the caller. Every access shown locks the map itself.
     */
    public static final HashMap<Integer, okhttp3.Call> callRequest = new HashMap<Integer, okhttp3.Call>();

    /** A monitored OkHttp 3 call that has finished leaves callRequest. */
    public static void removeCall(okhttp3.Request request) {
        synchronized (callRequest) {
            // Removal is by hash alone, so this also drops a stored call for any other request
            // with the same hashCode. Removing a key that is absent does nothing.
            callRequest.remove(request.hashCode());
        }
    }

	/**
	 * 监测URL打开链接
	 * 
	 * @param url
	 */
	@ReplaceCallSite
	public static URLConnection openConnection(URL url) throws IOException {
		String protocol = url.getProtocol();
		URLConnection urlConnection;
		// Unmonitored URLs still get the same optimization choice. The null entry makes both
		// optimization checks skip recording the maaFast flag.
		if (!TimeUtils.isMonitoredUrl(url.toString())) {
			// https请求并且满足https优化条件
			if (protocol.equals("https") && isHttpsOptimized(url, null)) {
				// The HTTPS connection comes from the shared MAA factory in GlobalContext and is
				// returned without a wrapper.
				urlConnection = GlobalContext.snMaaOkUrlFactory.open(url);
			} else if (protocol.equals("http") && isHttpOptimized(url, null)) {
				/*
				 * http 优化
				 */
				urlConnection = url.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(
						MAAGlobal.getProxy(), MAAGlobal.PROXY_PORT)));
			} else {
				urlConnection = url.openConnection();
			}
		} else {
			// A fresh entry per call. The optimization checks below record WHITE_FAST or
			// WHITE_NFAST on it before the connection is wrapped.
			HttpInformationEntry entry = new HttpInformationEntry();
			if (protocol.equals("https") && isHttpsOptimized(url, entry)) {
				urlConnection = wrapConnection(GlobalContext.snMaaOkUrlFactory.open(url), entry);
			} else if (protocol.equals("http") && isHttpOptimized(url, entry)) {
				urlConnection = createInstrumentedConnection(url, new Proxy(Proxy.Type.HTTP,
						new InetSocketAddress(MAAGlobal.getProxy(), MAAGlobal.PROXY_PORT)), entry);
			} else {
				urlConnection = createInstrumentedConnection(url, null, entry);
			}
		}
		return urlConnection;
	}

	/**
	 * 监测URL使用Proxy打开链接
	 * 
	 * @param url
	 * @param proxy
	 */
	@ReplaceCallSite
	public static URLConnection openConnection(URL url, Proxy proxy)
			throws IOException {
		// With a caller-supplied proxy no optimization is attempted, and the caller's proxy is
		// always the one used.
		if (TimeUtils.isMonitoredUrl(url.toString())) {
			return createInstrumentedConnection(url, proxy,
					new HttpInformationEntry());
		} else {
			return url.openConnection(proxy);
		}
	}

	/* Internal Methods */
	private static URLConnection createInstrumentedConnection(URL url,
			Proxy proxy, HttpInformationEntry entry) throws IOException {
		URLConnection conn;
		if (proxy == null) {
			conn = url.openConnection();
		} else {
			conn = url.openConnection(proxy);
		}

		// HttpsURLConnection is a subclass of HttpURLConnection, so it has to be tested first.
		// With the order swapped, HTTPS connections would get the plain wrapper.
		if (conn instanceof HttpsURLConnection) {
			conn = new HttpsURLConnectionWrapper((HttpsURLConnection) conn,
					entry);
		} else if (conn instanceof HttpURLConnection) {
			conn = new HttpURLConnectionWrapper((HttpURLConnection) conn, entry);
		}
		// Connections that are not HTTP come back as they are, and the entry is dropped.
		return conn;
	}

	/**
	 * 关闭webview前调用该方法
	 * @param webview
	 */
	public static void quitWebView(WebView webview) {
		// A WebView never registered through setWebViewListener has no client here, so nothing is
		// injected or removed.
		JSWebViewClient client = SNInstrumentation.mWebViewClientList.get(webview);
		if (null != client) {
			// The script runs only if JS collection is on and injection succeeded. Its typeof
			// guard makes it a no-op on pages that define no quitWebView function.
			if (TimeUtils.isJsCollectEnabled() && client.isJsInjected()) {
				// 启用采集Js标识，并JS注入成功，则执行退出采集js
				String js = "javascript:if(typeof quitWebView==\"function\")quitWebView()";
				webview.loadUrl(js);
			}
			synchronized (SNInstrumentation.mWebViewClientList) {
				SNInstrumentation.mWebViewClientList.remove(webview);
			}
		}
	}

	/**
	 * 初始化webview 并完成js注入
	 */
	public static WebView setWebViewListener(WebView webview, String pageTitle,
			JSWebViewClient client, JSWebChromeClient chromeClient) {

		// A null webview skips all setup and null is returned.
		if (null != webview) {
			if (TextUtils.isEmpty(pageTitle)) {
				// An empty or null title is replaced by TimeUtils.getPageTitle(webview).
				pageTitle = TimeUtils.getPageTitle(webview);
			}
			if (null == client) {
				client = new JSWebViewClient();
			}
			if (null == chromeClient) {
				chromeClient = new JSWebChromeClient();
			}
			// client.init runs with the view and title before the client is installed. The chrome
			// client is then bound to the page data that client exposes.
			client.init(webview, pageTitle);
			webview.setWebViewClient(client);
			webview.setWebChromeClient(chromeClient);
			chromeClient.bindPageData(client.getPageData());
			synchronized (SNInstrumentation.mWebViewClientList) {
				SNInstrumentation.mWebViewClientList.put(webview, client);
			}
		}
		return webview;
	}

	/**
	 * 配置代理
	 * 
	 * @param url
	 */
	public static void loadUrl(WebView webview, String url) {
		// The proxy is applied before the load starts, so the load itself uses it.
		// setProxyForWebView does nothing unless both MAA flags are on.
		setProxyForWebView(webview, url);
		webview.loadUrl(url);
	}

	public static void loadUrl(WebView webview, String url,
			Map<String, String> additionalHttpHeaders) {
		setProxyForWebView(webview, url);
		webview.loadUrl(url, additionalHttpHeaders);
	}

	public static void postUrl(WebView webview, String url, byte[] postData) {
		setProxyForWebView(webview, url);
		webview.postUrl(url, postData);
	}

	public static void loadDataWithBaseURL(WebView webview, String baseUrl,
			String data, String mimeType, String encoding, String historyUrl) {
		// The base URL, not the data or history URL, decides the proxy.
		setProxyForWebView(webview, baseUrl);
		webview.loadDataWithBaseURL(baseUrl, data, mimeType, encoding,
				historyUrl);
	}

	private static void setProxyForWebView(WebView webView, String url) {
		// Both the WebView acceleration flag and the MAA proxy flag must be on. Otherwise the
		// WebView's proxy settings are left untouched.
		if (MAAGlobal.isWebViewFaster && MAAGlobal.isMAA_START_PROXY) {
			ProxySettings.setProxy(webView, url);
		}
	}

	@ReplaceCallSite
	public static HttpResponse execute(HttpClient client, HttpUriRequest request)
			throws IOException {
		// Every Apache HttpClient overload follows this pattern. An unmonitored request only gets
		// a route planner and is delegated as is. A monitored request gets a tracker entry and
		// trace headers, then its result or IOException is recorded.
		if (!TimeUtils.isMonitoredUrl(request.getURI().toString())) {
			installRoutePlanner(client, null, request);
			return client.execute(request);
		} else {
			// clearTracker runs before getOrCreate and again on the success path and the
			// IOException path below. The entry used by every later step comes from this tracker.
			RequestTracker.clearTracker();
			RequestTracker tracker = RequestTracker.getOrCreate();
			HttpInformationEntry entry = tracker.getEntry();
			// Trace headers are set before execute so they are sent with the request. They are
			// also included in the request head recorded on the entry.
			addTraceHeaders(request, entry);
			HttpResponse response;
			try {
				installRoutePlanner(client, entry, request);

				response = client.execute(request);

				RequestTracker.clearTracker();
				// recordResponse wraps the response entity with the entry and may pass the entry
				// to SyncHttpList. It returns the same response object.
				return recordResponse(response, entry);
			} catch (IOException e) {
				RequestTracker.clearTracker();
				// recordException returns the exception it was given, so the caller sees the
				// original IOException after it has been recorded.
				throw recordException(e, entry);
			}
		}
	}

	@ReplaceCallSite
	public static HttpResponse execute(HttpClient client, HttpHost target,
			HttpRequest request, HttpContext context) throws IOException {
		// HttpHost.toURI() yields only scheme, host and port. For the HttpHost overloads the
		// monitored check therefore never sees the request path.
		if (!TimeUtils.isMonitoredUrl(target.toURI())) {
			installRoutePlanner(client, null, request);
			return client.execute(target, request, context);
		} else {
			RequestTracker.clearTracker();
			RequestTracker tracker = RequestTracker.getOrCreate();
			HttpInformationEntry entry = tracker.getEntry();

			// The host URL is built from the target plus the path in the request line.
			addHostTraceHeaders(target, request, entry);

			HttpResponse response;
			try {
				installRoutePlanner(client, entry, request);

				response = client.execute(target, request, context);

				RequestTracker.clearTracker();
				return recordResponse(response, entry);
			} catch (IOException e) {
				RequestTracker.clearTracker();
				throw recordException(e, entry);
			}
		}
	}

	@ReplaceCallSite
	public static <T> T execute(HttpClient client, HttpHost target,
			HttpRequest request, ResponseHandler<? extends T> responseHandler,
			HttpContext context) throws IOException, ClientProtocolException {
		if (!TimeUtils.isMonitoredUrl(target.toURI())) {
			installRoutePlanner(client, null, request);
			return client.execute(target, request, responseHandler, context);
		} else {
			RequestTracker.clearTracker();

			RequestTracker tracker = RequestTracker.getOrCreate();
			HttpInformationEntry entry = tracker.getEntry();

			addHostTraceHeaders(target, request, entry);

			try {
				installRoutePlanner(client, entry, request);
				// Handler overloads do not call recordResponse. The handler is wrapped with the
				// entry instead, and the wrapped handler is what the client invokes.
				ResponseHandlerWrapper<T> wrappedHandler = new ResponseHandlerWrapper<T>(
						entry, responseHandler);
				T exe = client.execute(target, request, wrappedHandler, context);
				RequestTracker.clearTracker();
				return exe;
			} catch (ClientProtocolException e) {
				RequestTracker.clearTracker();
				throw recordException(e, entry);
			} catch (IOException e) {
				RequestTracker.clearTracker();
				throw recordException(e, entry);
			}
		}
	}

	@ReplaceCallSite
	public static <T> T execute(HttpClient client, HttpHost target,
			HttpRequest request, ResponseHandler<? extends T> responseHandler)
			throws IOException, ClientProtocolException {
		if (!TimeUtils.isMonitoredUrl(target.toURI())) {
			installRoutePlanner(client, null, request);
			return client.execute(target, request, responseHandler);
		} else {

			RequestTracker.clearTracker();
			RequestTracker tracker = RequestTracker.getOrCreate();
			HttpInformationEntry entry = tracker.getEntry();

			addHostTraceHeaders(target, request, entry);

			try {
				installRoutePlanner(client, entry, request);

				ResponseHandlerWrapper<T> wrappedHandler = new ResponseHandlerWrapper<T>(
						entry, responseHandler);

				T exe = client.execute(target, request, wrappedHandler);
				RequestTracker.clearTracker();
				return exe;
			} catch (ClientProtocolException e) {
				RequestTracker.clearTracker();
				throw recordException(e, entry);
			} catch (IOException e) {
				RequestTracker.clearTracker();
				throw recordException(e, entry);
			}

		}
	}

	@ReplaceCallSite
	public static HttpResponse execute(HttpClient client, HttpHost target,
			HttpRequest request) throws IOException {
		if (!TimeUtils.isMonitoredUrl(target.toURI())) {
			installRoutePlanner(client, null, request);
			return client.execute(target, request);
		} else {
			RequestTracker.clearTracker();
			RequestTracker tracker = RequestTracker.getOrCreate();
			HttpInformationEntry entry = tracker.getEntry();

			addHostTraceHeaders(target, request, entry);

			HttpResponse response;
			try {
				installRoutePlanner(client, entry, request);

				response = client.execute(target, request);

				RequestTracker.clearTracker();
				return recordResponse(response, entry);
			} catch (IOException e) {
				RequestTracker.clearTracker();
				throw recordException(e, entry);
			}
		}
	}

	@ReplaceCallSite
	public static HttpResponse execute(HttpClient client,
			HttpUriRequest request, HttpContext context) throws IOException {
		if (!TimeUtils.isMonitoredUrl(request.getURI().toString())) {
			installRoutePlanner(client, null, request);
			return client.execute(request, context);
		} else {
			RequestTracker.clearTracker();
			RequestTracker tracker = RequestTracker.getOrCreate();
			HttpInformationEntry entry = tracker.getEntry();

			addTraceHeaders(request, entry);

			HttpResponse exe;
			try {
				installRoutePlanner(client, entry, request);
				exe = client.execute(request, context);
				RequestTracker.clearTracker();
				return recordResponse(exe, entry);
			} catch (ClientProtocolException e) {
				RequestTracker.clearTracker();
				throw recordException(e, entry);
			} catch (IOException e) {
				RequestTracker.clearTracker();
				throw recordException(e, entry);
			}

		}
	}

	@ReplaceCallSite
	public static <T> T execute(HttpClient client, HttpUriRequest request,
			ResponseHandler<? extends T> responseHandler, HttpContext context)
			throws IOException, ClientProtocolException {
		if (!TimeUtils.isMonitoredUrl(request.getURI().toString())) {
			installRoutePlanner(client, null, request);
			return client.execute(request, responseHandler, context);
		} else {
			RequestTracker.clearTracker();
			RequestTracker tracker = RequestTracker.getOrCreate();
			HttpInformationEntry entry = tracker.getEntry();
			addTraceHeaders(request, entry);

			try {
				installRoutePlanner(client, entry, request);

				ResponseHandlerWrapper<T> wrappedHandler = new ResponseHandlerWrapper<T>(
						entry, responseHandler);
				T exe = client.execute(request, wrappedHandler, context);
				RequestTracker.clearTracker();
				return exe;
			} catch (ClientProtocolException e) {
				RequestTracker.clearTracker();
				throw recordException(e, entry);
			} catch (IOException e) {
				RequestTracker.clearTracker();
				throw recordException(e, entry);
			}

		}
	}

	@ReplaceCallSite
	public static <T> T execute(HttpClient client, HttpUriRequest request,
			ResponseHandler<? extends T> responseHandler) throws IOException,
			ClientProtocolException {

		if (!TimeUtils.isMonitoredUrl(request.getURI().toString())) {
			installRoutePlanner(client, null, request);
			return client.execute(request, responseHandler);
		} else {
			RequestTracker.clearTracker();

			RequestTracker tracker = RequestTracker.getOrCreate();
			HttpInformationEntry entry = tracker.getEntry();

			addTraceHeaders(request, entry);

			try {
				installRoutePlanner(client, entry, request);
				ResponseHandlerWrapper<T> wrappedHandler = new ResponseHandlerWrapper<T>(
						entry, responseHandler);

				T exe = client.execute(request, wrappedHandler);
				RequestTracker.clearTracker();
				return exe;

			} catch (ClientProtocolException e) {
				RequestTracker.clearTracker();
				throw recordException(e, entry);
			} catch (IOException e) {
				RequestTracker.clearTracker();
				throw recordException(e, entry);
			}
		}
	}

	/**
	 * The planner is replaced only when the MAA proxy flag is on, MAA_STATUS is not CLOSE, the
	 * client is a DefaultHttpClient, and its current planner is a ProxySelectorRoutePlanner. In
	 * every other case the client is left as it was.
	 */
	private static void installRoutePlanner(HttpClient client,
			HttpInformationEntry entry, HttpRequest request) {
		if (MAAGlobal.isMAA_START_PROXY && client instanceof DefaultHttpClient
				&& MAAGlobal.MAA_STATUS != MAAGlobal.maa_status.CLOSE) {
			DefaultHttpClient defaultHttpClient = (DefaultHttpClient) client;

			if (defaultHttpClient.getRoutePlanner() instanceof ProxySelectorRoutePlanner) {
				defaultHttpClient
						.setRoutePlanner(new ProxyRoutePlanner(client
								.getConnectionManager().getSchemeRegistry(),
								entry, request));
			}
		}
	}

	private static void addTraceHeaders(HttpUriRequest request,
			HttpInformationEntry entry) {
		request.setHeader(entry.getHiro_trace_id_key(),
				entry.getHiro_trace_id());
		request.setHeader(entry.getHiro_trace_type_key(),
				entry.getHiro_trace_type());
		// Headers are captured after the two trace headers are set, so the recorded head includes
		// them. It is written in List.toString form, "[h1, h2]".
		if (request.getAllHeaders().length > 0) {
			entry.setRequestHead(Arrays.asList(request.getAllHeaders())
					.toString());
		}

		URI uri = request.getURI();
		entry.setRequestHostUrl(uri.getScheme() + "://" + uri.getAuthority()
				+ uri.getPath());
	}

	public static void setRequestHostUrl(URL url, HttpInformationEntry entry) {
		// Same shape as the Apache variant: protocol, authority and path, with no query.
		entry.setRequestHostUrl(url.getProtocol() + "://" + url.getAuthority()
				+ url.getPath());
	}

	private static void addHostTraceHeaders(HttpHost target, HttpRequest request,
			HttpInformationEntry entry) {

		request.setHeader(entry.getHiro_trace_id_key(),
				entry.getHiro_trace_id());
		request.setHeader(entry.getHiro_trace_type_key(),
				entry.getHiro_trace_type());
		Header[] header = request.getAllHeaders();
		if (header != null && header.length > 0)
			entry.setRequestHead(Arrays.asList(header).toString());

		if (null != target && null != request) {
			String url = target.toURI();
			String path = request.getRequestLine().getUri();

			try {
				URL org_url = new URL(url);
				URI org_uri = new URI(path);
				entry.setRequestHostUrl(org_url.getProtocol() + "://"
						+ org_url.getAuthority() + org_uri.getPath());
			} catch (MalformedURLException e) {
				entry.setRequestHostUrl(url);
			} catch (URISyntaxException e) {
				entry.setRequestHostUrl(url);
			}

		}
	}

	/**
	 * 记录HTTP 事件
	 * 
	 * @param response
	 * @param entry
	 */
	protected static HttpResponse recordResponse(HttpResponse response,
			HttpInformationEntry entry) {
		// End time is stamped first, even when response is null. A null response goes straight to
		// the ignore check.
		entry.setEndTime(TimeUtils.currentTime());

		if (null != response) {
			StatusLine statusLine = response.getStatusLine();
			int statusCode = statusLine.getStatusCode();
			entry.setStatusCode(Integer.toString(statusCode));
			// For this client, first-package end is the moment the whole response object is
			// returned.
			entry.setFirstPkgEnd(TimeUtils.currentTime());

			// For status 500 and above the body is read fully and stored as exception info. It is
			// then put back as a UTF-8 StringEntity so the caller can still read it. If reading
			// fails, the entity that response.getEntity() returns at that point is wrapped
			// instead.
			if (statusCode >= 500) {
				HttpEntity entityResp = response.getEntity();
				try {
					String stringResp = EntityUtils.toString(entityResp);
					entry.setExceptionInfo(stringResp);
					HttpEntity bodyEntity = new StringEntity(
							stringResp, "UTF-8");
					response.setEntity(new ResponseEntityWrapper(bodyEntity,
                            entry));
				} catch (ParseException e) {
					response.setEntity(new ResponseEntityWrapper(response
                            .getEntity(), entry));
				} catch (IOException e) {
					response.setEntity(new ResponseEntityWrapper(response
                            .getEntity(), entry));
				}

			} else {
				// Below 500 the entity is only wrapped, so reading it is left to the caller.
				response.setEntity(new ResponseEntityWrapper(response
						.getEntity(), entry));
			}

			//response 的 header
			StringBuffer sbf = new StringBuffer("");
			// Only header values are kept, joined with ';'. For example, values "text/html" and
			// "a|b" become "text/html;a|b;", then "text/html;a b;" after the '|' replacement, and
			// finally "text/html;a b".
			for( int i = 0 ; i < response.getAllHeaders().length ; i++){
				String str = response.getAllHeaders()[i].getValue();
				sbf.append(str).append(";");
			}
			String header = sbf.toString();
			if (null != header) {
				//将"|"替换为空格
				if(header.contains("|")){
					header = header.replace("|"," ");
				}
				// With no headers the string is empty and stays empty, so the trim is skipped.
				if (header.length() > 0) {
					//去掉末尾的 ';'
					header = header.substring(0, header.length() - 1);
				}
			}
			Logger.debug("response.getAllHeaders()=" + header);
			entry.setResponseHead(header);

			// Only the first Content-Length header is used. The length is left unset when none is
			// present.
			Header[] responseLengthFields = response.getHeaders("Content-Length");
			if (responseLengthFields.length != 0) {
				entry.setResponseLength(responseLengthFields[0].getValue());
			}

		}

		// Entries that TimeUtils.isIgnored flags are neither buffered nor counted as errors.
		if (!TimeUtils.isIgnored(entry)) {
			SyncHttpList(entry);
		}
		return response;
	}

	// <-- OKHttp -->
	@ReplaceCallSite
	public static HttpURLConnection open(OkUrlFactory okUrlFactory, URL url)
			throws IOException {

		// A null factory, client or url returns null rather than throwing.
		if (okUrlFactory == null || okUrlFactory.client() == null || url == null) {
			return null;
		}
		Proxy proxy = okUrlFactory.client().getProxy();
		ProxySelector proxySelector = okUrlFactory.client().getProxySelector();
		//如果代理或者代理选择器都为空，则使用自定义的OkHttp工厂模式
		if (proxy == null && proxySelector == null) {
			String protocol = url.getProtocol();
			if (TimeUtils.isMonitoredUrl(url.toString())) {
				HttpInformationEntry entry = new HttpInformationEntry();
				// The host URL is recorded before the optimization checks, which then add the
				// maaFast flag.
				setRequestHostUrl(url, entry);
				// https请求并且https也满足 使用Maa优化过的OKHttp
				if (protocol.equals("https") && isHttpsOptimized(url, entry)) {
					return wrapConnection(GlobalContext.snMaaOkUrlFactory.open(url),
							entry);
				} else {
					// 如果是http请求并且MAA也满足
					if (protocol.equals("http") && isHttpOptimized(url, entry)) {
						// The MAA proxy is set on the clone obtained here, which then opens the
						// URL. The caller's okUrlFactory reference is not used to set it.
						OkUrlFactory clientProxy = okUrlFactory.clone();
						applyProxy(clientProxy);
						okUrlFactory = clientProxy;
					}
					return wrapConnection(okUrlFactory.open(url), entry);
				}
			} else {
				if (protocol.equals("https") && isHttpsOptimized(url, null)) {
					return GlobalContext.snMaaOkUrlFactory.open(url);
				} else if (protocol.equals("http") && isHttpOptimized(url, null)) {
					OkUrlFactory clientProxy = okUrlFactory.clone();
					applyProxy(clientProxy);
					return clientProxy.open(url);
				}
				return okUrlFactory.open(url);
			}
		} else {
			if (TimeUtils.isMonitoredUrl(url.toString())) {
				HttpInformationEntry entry = new HttpInformationEntry();
				setRequestHostUrl(url, entry);
				return wrapConnection(okUrlFactory.open(url), entry);
			} else {
				return okUrlFactory.open(url);
			}
		}

	}

	private static HttpURLConnection wrapConnection(HttpURLConnection conn,
			HttpInformationEntry info) {
		// The HTTPS wrapper must be chosen first because HttpsURLConnection is a subclass of
		// HttpURLConnection.
		if (conn instanceof HttpsURLConnection) {
			return new HttpsURLConnectionWrapper((HttpsURLConnection) conn, info);
		}
		return new HttpURLConnectionWrapper(conn, info);
	}

	/**
	 * An empty MAAGlobal.getProxy() leaves the client unchanged and returns null. Both callers
	 * ignore the return value.
	 */
	private static Proxy applyProxy(OkUrlFactory okUrlFactory) {
		Proxy proxy = null;
		String passProxy = MAAGlobal.getProxy();
		if (!TextUtils.isEmpty(passProxy)) {
			proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(passProxy,
					MAAGlobal.PROXY_PORT));
			okUrlFactory.client().setProxy(proxy);
		}
		return proxy;
	}

	// <-- OKHttp -->

	/**
	 * 记录HTTP 异常
	 * 
	 * @param e
	 * @param entry
	 */
	public static IOException recordException(IOException e,
			HttpInformationEntry entry) {
		entry.setEndTime(TimeUtils.currentTime());
		// The end time is set before TimeUtils.recordException stores the failure on the entry.
		TimeUtils.recordException(entry, e);
		if (!TimeUtils.isIgnored(entry)) {
			SyncHttpList(entry);
		}
		// Returning e lets callers write "throw recordException(e, entry)".
		return e;

	}

	/**
	 * 同步HTTP的信息到Handler 进行缓存
	 * 
	 * @param dataEntry
	 */
	public synchronized static void SyncHttpList(HttpInformationEntry dataEntry) {
		//如果未开启网络采集，直接返回
		if (StatisticsService.getInstance().getConfig().getHttpCollectMode() == 0) {
			// Collect mode 0 drops every entry, including error sampling. The method is
			// synchronized on the class, and it also locks each list while adding to it.
			return;
		}
		// 错误采集处理
		Logger.debug("isHttpErrorSamp == " + StatisticsService.getInstance().getConfig().isHttpErrorSamp());
		Logger.debug("isCollectionAllError == " + StatisticsService.getInstance().getConfig().isCollectionAllError());
		String statusCodeStr = dataEntry.getStatusCode();
		// 如果启动错误采集，采集所有出错误情况(包括异常和4xx、5xx等)
		if (StatisticsService.getInstance().getConfig().isHttpErrorSamp()){
			// 无异常时，状态码为空或不小于400则添加到采集事件
			if ("".equals(dataEntry.getExceptionCode())) {

				// With error sampling on, an entry whose exception code equals "" counts as an
				// error when its status is empty or at least 400. For example, "404" is added and
				// "200" is not. Any other exception code, including null, is always added as an
				// error.
				if ("".equals(statusCodeStr)|| TextUtils.isEmpty(statusCodeStr)) {
					addErrorEntry(dataEntry);
				} else if (Integer.valueOf(statusCodeStr) >= 400) {
					addErrorEntry(dataEntry);
				}
			} else {
				// 已经捕获异常并记录的错误，进行采集
				addErrorEntry(dataEntry);

			}

		} 
		//url非空且非忽略事件、图片
		if (!TextUtils.isEmpty(dataEntry.getRequestHostUrl())
				&& TimeUtils.isCollectableUrl(dataEntry.getRequestHostUrl())) {
			// Mode 1 buffers every collectable URL, and other modes buffer only URLs matching the
			// whitelist. An error entry can therefore sit in both the error list and one of these
			// lists.
			if (StatisticsService.getInstance().getConfig().getHttpCollectMode() == 1
					|| isUrlInWhiteList(dataEntry.getRequestHostUrl())) {
				
				// Sizes are read before the add and incremented after it. For example, 60 ordinary
				// entries plus 40 resources, then a new resource, gives 60 + 41 = 101 > 100, which
				// sends message 1.
				int rsize = mRHttpInfoList.size();
				int size = mHttpInfoList.size();
				//图片、js等资源文件单独存储，总数超过100时通知Handler处理
				if(dataEntry.getRequestHostUrl().endsWith("jpg")
						||dataEntry.getRequestHostUrl().endsWith("gif")
						||dataEntry.getRequestHostUrl().endsWith("png")
						||dataEntry.getRequestHostUrl().endsWith("bmp")
						||dataEntry.getRequestHostUrl().endsWith("swf")
						||dataEntry.getRequestHostUrl().endsWith("js")
						||dataEntry.getRequestHostUrl().endsWith("css")
						||dataEntry.getRequestHostUrl().endsWith("webp")){
					synchronized (mRHttpInfoList) {
						mRHttpInfoList.add(dataEntry);
						rsize++;
					}					
				}else{
					synchronized (mHttpInfoList) {
						mHttpInfoList.add(dataEntry);
						size++;
					}
				}
				
				if (size+rsize > 100) {
					StatisticsService.getInstance()
							.getHandler().sendEmptyMessage(1);
				}
			}
		}
	}

	/**
	 * The URL is normalized, then every whitelist key is compiled as a regex and must match the
	 * whole URL (matches, not find). A key that fails to compile is logged and skipped.
	 */
	private static boolean isUrlInWhiteList(String url) {
		String mUrl = TimeUtils.normalizeUrl(url);
		Map<String, ?> urlWhiteList = StatisticsService.getInstance()
				.getConfig().getUrlWhiteList();
		// A null or empty whitelist matches nothing.
		if (null == urlWhiteList || urlWhiteList.isEmpty()) {
			return false;
		}
		Set<String> set = new HashSet<String>(urlWhiteList.keySet());
		for (String value : set) {
			try {
				Pattern mPattern = Pattern.compile(value);
				Matcher mMatcher = mPattern.matcher(mUrl);
				if (mMatcher.matches()) {
					return true;
				}
			} catch (Exception e) {
				Logger.error("urlWiterList.Pattern url:" + mUrl + " regEx:" + value
						+ " excMessage:" + e.getMessage());
				continue;
			}
		}
		return false;
	}

	/**
	 * 存储采集到的错误事件，错误网络请求数量超过50条后发送到handler处理
	 * 
	 * @param dataEntry
	 *            HTTP的错误信息
	 */
	private static void addErrorEntry(HttpInformationEntry dataEntry) {
		// The message is sent when the count after adding exceeds 50. For example, 50 stored
		// entries plus one makes 51, and one is sent. Every further add while the list stays above
		// 50 sends another message.
		int size = mEHttpInfoList.size();
		synchronized (mEHttpInfoList) {
			mEHttpInfoList.add(dataEntry);
			size++;

			Logger.debug("mEHttpexeInfoList = " + mEHttpInfoList.size());
		}
		// 错误事件超过50个时通知Handler处理
		if (size > 50) {
			StatisticsService.getInstance().getHandler().sendEmptyMessage(16);
		}
	}

	/**
	 * 根据host的域名判断是否进行https优化
	 * 
	 * @return boolean
	 */
	private static boolean isHttpsOptimized(URL url, HttpInformationEntry entry) {
		// Returns false when the URL is null or HTTPS acceleration is off. Otherwise, with HTTPS
		// status not CLOSE, the DNS check runs if the full URL or host is whitelisted or filtering
		// is off. maaFast is recorded only when that check ran and an entry was given.
		boolean isFaster = false;
		if (null == url || !MAAGlobal.isMAA_START_HTTPS) {
			return (isFaster);
		}
		// 进行过滤
		String host = url.getHost();
		if (MAAGlobal.MAA_STATUS_HTTPS != MAAGlobal.maa_status.CLOSE
				&& (MAAGlobal.whiteListHttps.contains(url.toString())
                || !MAAGlobal.isMAAFilterHttps || MAAGlobal.whiteListHttps.contains(host))) {
			isFaster = HttpOptimizer.isFastestDNSOpenHttps(url);
			if (entry != null)
				if (isFaster) {
					entry.setMaaFast(MAAGlobal.WHITE_FAST);
				} else {
					entry.setMaaFast(MAAGlobal.WHITE_NFAST);
				}
		}
		return (isFaster);
	}

	/**
	 * 根据host的域名判断是否进行http优化
	 * 
	 * @return boolean
	 */
	static boolean isHttpOptimized(URL url, HttpInformationEntry entry) {
		// The HTTP counterpart uses the proxy flag, MAA_STATUS, whiteList and isMAAFilter instead
		// of the HTTPS fields. isFastestDNSOpen gives the result.
		boolean isFaster = false;
		if (null == url || !MAAGlobal.isMAA_START_PROXY) {
			return (isFaster);
		}
		// 进行过滤
		String host = url.getHost();
		if (MAAGlobal.MAA_STATUS != MAAGlobal.maa_status.CLOSE
				&& (MAAGlobal.whiteList.contains(url.toString())
                || !MAAGlobal.isMAAFilter || MAAGlobal.whiteList.contains(host))) {
			isFaster = HttpOptimizer.isFastestDNSOpen(url);
			if (entry != null)
				if (isFaster) {
					entry.setMaaFast(MAAGlobal.WHITE_FAST);
				} else {
					entry.setMaaFast(MAAGlobal.WHITE_NFAST);
				}
		}
		return (isFaster);
	}

	@ReplaceCallSite
	public static Call newCall(OkHttpClient client,Request request) {
		Call call = null;
		if (TimeUtils.isMonitoredUrl(request.urlString())) {
			// The instanceof test installs InstrumentedInternal only once, wrapping whichever
			// Internal instance was current. Without it, every call would nest another wrapper.
			if (!(Internal.instance instanceof InstrumentedInternal)) {
				Internal.instance = new InstrumentedInternal(Internal.instance);
			}
			// Monitored OkHttp 2 requests bypass client.newCall and get an InstrumentedCall built
			// from the same client and request.
			call = new InstrumentedCall(client, request, null);
		} else {
			call = client.newCall(request);
		}
		return call;
	}

    /**
     * 初始化OkHttp客户端
     */
    public static okhttp3.OkHttpClient initOKHttpClient3() {
        // Same as newBuilder3 with a null resolver, built straight away.
        return newBuilder3().build();
    }

    /**
     * 构建OkHttp3客户端，计划废弃使用
     *
     * @param builder
     */
    @Deprecated
    public static okhttp3.OkHttpClient buildOKHttpClient3(okhttp3.OkHttpClient.Builder builder) {
        okhttp3.OkHttpClient client = null;
        if (TimeUtils.isOkHttp3CollectEnabled()) {
            if (!(okhttp3.internal.Internal.instance instanceof TimedInternal)) {
                okhttp3.internal.Internal.instance = new TimedInternal(okhttp3.internal.Internal.instance);
            }
            // 采集拦截器不存在或不在末尾时需要重新添加
            boolean needAdd = true;
            // Only the first CollectorInterceptor is examined. If it is not last it is removed and
            // a new one is appended, e.g. [A, Collector, B] becomes [A, B, Collector, DnsTiming].
            // The break right after the removal means the loop never continues over the changed
            // list.
            List<okhttp3.Interceptor> list = builder.interceptors();
            for (int i = 0; i < list.size(); i++) {
                okhttp3.Interceptor interceptor = list.get(i);
                if (interceptor instanceof CollectorInterceptor) {
                    if (i != list.size() - 1) {
                        builder.interceptors().remove(interceptor);
                    } else {
                        needAdd = false;
                    }
                    break;
                }
            }
            if (needAdd) {
                Logger.debug("xyz, okhttp3 needAdd interceptor");
                CollectorInterceptor collector = new CollectorInterceptor();
                // The DnsTimingInterceptor goes on after the collector, and setClient receives the
                // built client, which exists only after build() returns, so this call must follow the
                // build.
                client = builder.addInterceptor(collector).addInterceptor(new DnsTimingInterceptor()).build();
                collector.setClient(client);
            } else {
                client = builder.build();
            }
        } else {
            Logger.debug("[xyz,okhttp3], not need collect");
            client = builder.build();
        }
        return client;
    }


    /**
     * 获取添加了采集拦截器的OkHttp3 Builder
     */
    public static okhttp3.OkHttpClient.Builder newBuilder3() {
        return newBuilder3(null);
    }

    /**
     * 获取添加了采集拦截器的OkHttp3 Builder
     */
    public static okhttp3.OkHttpClient.Builder newBuilder3(final okhttp3.Dns dns) {
        // Installing TimedInternal is a side effect of just creating the builder, even if it is
        // never built.
        if (!(okhttp3.internal.Internal.instance instanceof TimedInternal)) {
            okhttp3.internal.Internal.instance = new TimedInternal(okhttp3.internal.Internal.instance);
        }
        // The interceptor order is fixed: the collector, then the DNS timer with the given resolver, then
        // InstrumentationInterceptor. A null resolver is passed on as it is.
        return new okhttp3.OkHttpClient.Builder().addInterceptor(new CollectorInterceptor())
                .addInterceptor(new DnsTimingInterceptor(dns)).addInterceptor(new InstrumentationInterceptor());
    }

    /**
     * 发起网络请求，需要采集的请求包装为TimedCall
     *
     * @param client
     * @param request
     */
    @ReplaceCallSite(methodName = "newCall")
    public static okhttp3.Call newCall3(okhttp3.OkHttpClient client, okhttp3.Request request) {
        okhttp3.Call okCall = null;
        okhttp3.Call call3 = null;
        if (!TimeUtils.isMonitoredUrl(request.url().toString())) {
            call3 = client.newCall(request);
        } else {
            if (!(okhttp3.internal.Internal.instance instanceof TimedInternal)) {
                okhttp3.internal.Internal.instance = new TimedInternal(okhttp3.internal.Internal.instance);
            }
            // The application interceptors of the client are scanned, not its network
            // interceptors.
            List<okhttp3.Interceptor> list = client.interceptors();
            for (int i = 0; i < list.size(); i++) {
                // Every CollectorInterceptor in the client's list receives the client before the call
                // is created, not only the first one.
                if (list.get(i) instanceof CollectorInterceptor) {
                    ((CollectorInterceptor) list.get(i)).setClient(client);
                }
            }

            okCall = client.newCall(request);
            // The caller receives the TimedCall wrapper, while callRequest keeps the inner call
            // that the client created.
            call3 = new TimedCall(okCall);
            // The key is the request's hashCode, so two requests with the same hash overwrite each
            // other's entry. The entry is removed when the call finishes (removeCall).
            synchronized (callRequest) {
                callRequest.put(request.hashCode(), okCall);
            }
        }
        return call3;
    }

	@Deprecated
    public static okhttp3.Call newCall3Fake(okhttp3.OkHttpClient client, okhttp3.Request request) {
        okhttp3.Call okCall = null;
        okhttp3.Call call3 = null;
        if (TimeUtils.isMonitoredUrl(request.url().toString())) {
            if (!(okhttp3.internal.Internal.instance instanceof TimedInternal)) {
                okhttp3.internal.Internal.instance = new TimedInternal(okhttp3.internal.Internal.instance);
            }
            // Each monitored call gets a new client derived from the passed one through
            // newBuilder. The passed client's interceptor list is only read.
            okhttp3.OkHttpClient.Builder builder = client.newBuilder();
            List<okhttp3.Interceptor> list = client.interceptors();
            boolean needAdd = true;
            for (int i = 0; i < list.size(); i++) {
                okhttp3.Interceptor interceptor = list.get(i);
                if (interceptor instanceof CollectorInterceptor) {
                    if (i != list.size() - 1) {
                        builder.interceptors().remove(interceptor);
                    } else {
                        needAdd = false;
                    }
                    break;
                }
            }
            okhttp3.OkHttpClient client3 = null;
            if (needAdd) {
                CollectorInterceptor collector = new CollectorInterceptor();
                // setClient receives the derived client3, which exists only after build() returns.
                client3 = builder.addInterceptor(collector).addInterceptor(new DnsTimingInterceptor()).build();
                collector.setClient(client3);
            } else {
                client3 = builder.build();
            }
            // The call runs on client3, so any interceptor changes made above apply to this call
            // only.
            okCall = client3.newCall(request);
            call3 = new TimedCall(okCall);
            synchronized (callRequest) {
                callRequest.put(request.hashCode(), okCall);
            }

        } else {
            call3 = client.newCall(request);
        }
        return call3;
    }
	
}
