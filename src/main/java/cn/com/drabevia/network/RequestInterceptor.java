/*
 * Rewrites every outgoing OkHttp request before it continues down the chain. It appends a DvcToken
 * header with the literal value "imei" and sets Cache-Control to no-cache and no-store.
 */
package cn.com.drabevia.network;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 拦截器,统一添加请求头
 * 
 */
public class RequestInterceptor implements Interceptor {
	@Override
	public Response intercept(Chain chain) throws IOException {
		Request	originalRequest = chain.request();
		Request.Builder requestBuilder = originalRequest.newBuilder();
		Headers.Builder headerBuilder = originalRequest.headers().newBuilder();
		// add appends rather than replaces, so an existing DvcToken header would be sent twice.
		headerBuilder.add("DvcToken", "imei");
		requestBuilder.headers(headerBuilder.build());

		// no-cache forces a network check and no-store keeps the response out of any cache.
		CacheControl.Builder cacheControlBuilder = new CacheControl.Builder();
		cacheControlBuilder.noCache();
		cacheControlBuilder.noStore();
		CacheControl cacheControl=cacheControlBuilder.build();

		requestBuilder.cacheControl(cacheControl);
		Request request = requestBuilder.build();
		return chain.proceed(request);
	}
}
