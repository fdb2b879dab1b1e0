/*
 * Implements FileCache by downloading a URL with HttpURLConnection and returning the body as a
 * CacheEntry. fetch connects, follows up to five 301 or 302 redirects through the Location header,
 * and on a 2xx status reads the whole stream into memory. That entry records the status, content
 * type and elapsed milliseconds. Any other final status gives a status-only entry, and any
 * exception or error caught is logged and yields null. Subclasses can override openConnection to
 * supply their own connection.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.net;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.Logger;
import com.mivaro.statistics.tools.SNInstrumentation;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 该类是从网络获取数据(InputStream)的框架<br>
 * 封装了基本的读取网络数据的方法，使用系统HttpURLConnection实现
 * 用户可继承本类,重写openConnection(URL)可自定义所用的HttpURLConnection
 */
public class BaseNetConnector implements FileCache {

	@Override
	public CacheEntry fetch(String url) {
		InputStream in = null;
		try {
			long time = System.currentTimeMillis();
			//对连接进行重定向跳转处理，目前最多5次
			HttpURLConnection conn = connect(url);
			int responseCode = conn.getResponseCode();
			// Example: 302, 302, 200 ends after two redirects with 200; six redirects in a row
			// stop after five, and the remaining 3xx code falls through to the error branch.
			for (int i = 0; (responseCode == 302 || responseCode == 301) && i < 5; i++) {
				//获取重定向跳转地址
				String newUrl = conn.getHeaderField("Location");
				if (TextUtils.isEmpty(newUrl)) {
					break;
				}
				conn = connect(newUrl);
				responseCode = conn.getResponseCode();
			}
			if (responseCode >= 200 && responseCode <= 299) {
				in = conn.getInputStream();
				final String contentType = conn.getHeaderField("Content-Type");
				
				
				final byte[] bytes = readStream(in);
				// Elapsed time covers connecting, every redirect hop and reading the body.
				time = System.currentTimeMillis() - time;
				return new CacheEntry(responseCode, contentType, time, bytes);
			}
			Logger.errorWithTag("BaseNetConnector", "connect error, responseCode : " + responseCode);
			return new CacheEntry(responseCode);
		} catch (IOException e) {
			Logger.warnWithException("BaseNetConnector",e);
		}  catch (Exception e) {
			Logger.errorWithException("BaseNetConnector",e);
		} catch (OutOfMemoryError e) {
			Logger.errorWithException("BaseNetConnector",e);
			// Requests a garbage collection after running out of memory; the method still returns
			// null.
			System.gc();
		}  catch (NoClassDefFoundError e) {
			Logger.errorWithException("BaseNetConnector",e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					Logger.warnWithException("BaseNetConnector",e);
				}
			}
			
		}
		return null ;
	}

	private byte[] readStream(InputStream input) throws IOException {
		ByteArrayOutputStream output = new ByteArrayOutputStream() ;
		final byte[] buffer = new byte[8196];
		int n = 0;
		while ((n = input.read(buffer)) != -1) {
			output.write(buffer, 0, n);
		}
		output.flush();
		output.close() ;
		return output.toByteArray() ;
	}

	private HttpURLConnection connect(String url) throws IOException {
		final HttpURLConnection conn = openConnection(new URL(url));

		// The 10-second connect and read timeouts apply to each hop, redirects included.
		conn.setConnectTimeout(10 * 1000);
		conn.setReadTimeout(10 * 1000);
		conn.setDoInput(true);
		conn.connect();
		return conn;
	}

	/**
	 * 创建连接
	 */
	protected HttpURLConnection openConnection(URL url) throws IOException {
		return (HttpURLConnection) SNInstrumentation
				.openConnection(url);
	}
}
