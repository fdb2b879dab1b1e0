/*
 * Runs Volley requests through OkHttp when that path is enabled, and otherwise hands them to the
 * superclass stack. setConnectionFactory builds the shared client, taking a builder from the
 * factory when there is one; until then client stays null and every request takes the superclass
 * path. On the OkHttp path, buildRequest turns the Volley request into an OkHttp request and the
 * call runs synchronously. The reply is then rebuilt as an Apache HttpResponse whose entity
 * streams the body. The class is also the client's cookie jar, storing and reading cookies through
 * getCookieManager.
 */
package com.mivaro.mobile.ebuy.snsdk.net.okhttp;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.mivaro.mobile.ebuy.snsdk.net.ConnectionFactory;
import com.mivaro.mobile.ebuy.snsdk.net.SuningHurlStack;
import com.mivaro.mobile.ebuy.snsdk.util.Logger;
import com.mivaro.statistics.tools.SNInstrumentation;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpStack extends SuningHurlStack implements CookieJar{
    /** Names of Volley's Request.Method numbers, GET (0) to PATCH (7). */
    private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE", "HEAD", "OPTIONS", "TRACE", "PATCH"};

    /**
     * Null until setConnectionFactory runs; while it is null, performRequest takes the superclass
     * path even if useOkHttp is set.
     */
    private OkHttpClient client;
    /**
     * False by default; the OkHttp path needs both this flag and a built client.
     */
    private boolean useOkHttp;

    public OkHttpStack(){
        this.client = null;
    }

    public void setUseOkHttp(boolean useOkHttp){
        this.useOkHttp = useOkHttp;
    }

    @Override
    public void setConnectionFactory(ConnectionFactory factory){
        super.setConnectionFactory(factory);
        // Reads connectionFactory after the superclass setter has run; a null factory, or a null
        // builder from it, falls back to a builder from SNInstrumentation.newBuilder3.
        this.client = this.buildClient(connectionFactory == null ? null : connectionFactory.getClient());
    }

    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> headers) throws IOException, AuthFailureError {
        // The delegate is told of every request before the path is chosen.
        if(delegate != null){
            delegate.onPerformRequest(request, headers);
        }

        return useOkHttp && client != null ? performOkHttpRequest(request, headers) : super.performRequest(request, headers);
    }

    private HttpResponse performOkHttpRequest(Request<?> request, Map<String, String> headers) throws IOException, AuthFailureError{
        OkHttpClient.Builder builder = null;
        int timeout = request.getTimeoutMs();
        // The shared client is built with a 30 s connect timeout, so a request asking for 30000 ms
        // reuses it. Any other value, say 2500, derives a client with 2500 ms connect and read
        // timeouts and keeps the 20 s write timeout.
        if(timeout != client.connectTimeoutMillis()){
            builder = client.newBuilder();
            builder.connectTimeout(timeout, TimeUnit.MILLISECONDS);
            builder.readTimeout(timeout, TimeUnit.MILLISECONDS);
        }

        okhttp3.Request okRequest = buildRequest(request, headers);
        OkHttpClient okClient = builder == null ? client : builder.build();
        Response response;
        // Without a factory the call comes from SNInstrumentation.newCall3; with one, the factory
        // supplies it. Either way execute blocks this thread until the reply arrives.
        if(connectionFactory == null){
            response = SNInstrumentation.newCall3(okClient, okRequest).execute();
        }else{
            response = connectionFactory.execute(okClient, okRequest).execute();
        }

        Protocol protocol = response.protocol();
        // OkHttp's protocol name, such as "http/1.1" or "h2", becomes the version name, and the
        // version numbers are fixed at 1.1.
        ProtocolVersion protocolVersion = new ProtocolVersion(protocol.toString(),1,1);
        BasicStatusLine statusLine = new BasicStatusLine(protocolVersion,response.code(),response.message());
        BasicHttpResponse apacheResponse = new BasicHttpResponse(statusLine);
        // The body is not read here; the entity wraps its open stream, so the body stays open
        // until whoever reads the entity consumes it.
        apacheResponse.setEntity(toHttpEntity(response));

        // Only the first value of each header name is copied, so a repeated header such as
        // Set-Cookie arrives with one value.
        for(String name : response.headers().names()){
            apacheResponse.addHeader(new BasicHeader(name, response.headers(name).get(0)));
        }
        return apacheResponse;
    }

    /**
     * Copies length and type from the OkHttp body; contentLength is -1 when the size is unknown.
     */
    private static HttpEntity toHttpEntity(Response response){
        ResponseBody body = response.body();
        BasicHttpEntity entity = new BasicHttpEntity();
        entity.setContent(body.byteStream());
        entity.setContentLength(body.contentLength());
        MediaType type = body.contentType();
        // With no Content-Type, both fields become empty strings. Otherwise the encoding field
        // carries the charset name, so "application/json; charset=utf-8" gives "UTF-8", and the
        // type keeps the full string.
        if(type == null){
            entity.setContentEncoding("");
            entity.setContentType("");
        }else{
            Charset charset = type.charset();
            entity.setContentEncoding(charset == null ? "" : charset.toString());
            entity.setContentType(type.toString());
        }
        return entity;
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies){
        // A null url, a null list or an empty list stores nothing.
        if(url != null && cookies != null && !cookies.isEmpty()){
            try{
                URI uri = new URI(url.toString());
                List<String> _cookies = new ArrayList<>();
                // Null entries are skipped; the rest go to the cookie manager in Set-Cookie header
                // form under the URI of the url, as if they had come in a response header.
                for(Cookie cookie:cookies){
                    if(cookie != null){
                        _cookies.add(cookie.toString());
                    }
                }
                Map<String, List<String>> headers = Collections.singletonMap("Set-Cookie", _cookies);
                getCookieManager().put(uri, headers);
            }catch(URISyntaxException e){
                // A bad URI or a failed store is logged, and the cookies are dropped.
                Logger.errorWithException(this, e);
            }catch(IOException e){
                Logger.errorWithException(this, e);
            }
        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url){
        // Every path returns a list, never null: a null url, a missing Cookie value or any failure
        // gives an empty one.
        List<Cookie> cookies = new ArrayList<Cookie>();
        if(url != null){
            try{
                URI uri = new URI(url.toString());
                // The request-header map passed in holds only an empty Cookie entry; the stored
                // cookies come back as the first value under "Cookie".
                Map<String, List<String>> headers = getCookieManager().get(uri, Collections.singletonMap("Cookie", Collections.singletonList("")));
                List<String> _cookies = headers.get("Cookie");
                if(_cookies != null && !_cookies.isEmpty()){
                    String cookieList = _cookies.get(0);
                    if(TextUtils.isEmpty(cookieList)){
                        cookies = new ArrayList<Cookie>();
                    }else{
                        // The value is split on spaces, so "a=1; b=2" gives "a=1;" and "b=2".
                        // Cookie.parse reads each piece up to its semicolon, and pieces it rejects
                        // are left out.
                        String[] cookie = cookieList.split(" ");
                        for(int i = 0; i < cookie.length; i++){
                            Cookie cookieObj = Cookie.parse(url, cookie[i]);
                            if(cookieObj != null){
                                cookies.add(cookieObj);
                            }
                        }
                    }
                }else{
                    cookies = new ArrayList<Cookie>();
                }
            }catch(URISyntaxException e){
                Logger.errorWithException(this, e);
                cookies = new ArrayList<Cookie>();
            }catch(IOException e){
                Logger.errorWithException(this, e);
                cookies = new ArrayList<Cookie>();
            }
        }else{
            cookies = new ArrayList<Cookie>();
        }
        return cookies;
    }

    public OkHttpClient getClient(){
        // Without a client, this builds a new one on each call and does not keep it, so callers
        // get separate clients until setConnectionFactory runs.
        return client == null ? buildClient((OkHttpClient.Builder)null) : client;
    }

    private OkHttpClient buildClient(OkHttpClient.Builder builder){
        if(builder == null){
            builder = SNInstrumentation.newBuilder3();
        }

        // Registering this object as the cookie jar routes OkHttp cookies through saveFromResponse
        // and loadForRequest. Redirects are not followed, so 3xx replies come back to the caller
        // as they are.
        builder.cookieJar(this);
        builder.followRedirects(false);
        builder.followSslRedirects(false);
        builder.connectTimeout(30L, TimeUnit.SECONDS);
        builder.readTimeout(30L, TimeUnit.SECONDS);
        builder.writeTimeout(20L, TimeUnit.SECONDS);

        return builder.build();
    }

    private okhttp3.Request buildRequest(Request<?> request, Map<String, String> additionalHeaders) throws IOException, AuthFailureError{
        // The address is rewritten, when a rewriter is set, before the request is built; a
        // malformed address throws MalformedURLException, which is an IOException.
        URL url = new URL(request.getUrl());
        if(urlRewriter != null){
            url = urlRewriter.rewrite(url);
        }

        okhttp3.Request.Builder okBuilder = new okhttp3.Request.Builder().url(url);
        HashMap<String, String> map = new HashMap<String, String>();
        // Extra headers go in after the request's own, so on a shared name the extra value wins;
        // header() then sets one value per name.
        map.putAll(request.getHeaders());
        map.putAll(additionalHeaders);
        Iterator<String> keys = map.keySet().iterator();
        while(keys.hasNext()){
            String key = keys.next();
            okBuilder.header(key, map.get(key));
        }

        // Each Volley method goes by its own name, and the deprecated GET-or-POST as GET; POST, PUT
        // and PATCH carry the request body and its content type.
        int method = request.getMethod();
        boolean post = method == Request.Method.POST || method == Request.Method.PUT || method == Request.Method.PATCH;
        okBuilder.method(method > 0 ? METHODS[method] : "GET", post ? RequestBody.create(MediaType.parse(request.getBodyContentType()), request.getBody()) : null);
        return okBuilder.build();
    }
}
