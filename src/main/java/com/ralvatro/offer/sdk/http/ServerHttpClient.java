/*
 * Sends form-encoded POST requests, plus a GET helper, over one lazily built Apache HttpClient
 * shared by all threads, and returns the response body as bytes or null. The four public post
 * methods append a fixed set of device and app fields to the caller's query string. They encode
 * the whole string through ParamCodec into field "m", add the codec key and sdk_version, and make
 * up to two attempts. Each attempt goes through requestByHttpPost into executeRequest, which
 * reroutes the request on a WAP network and drops any response that is not 200 or 206. A failed
 * execution shuts down and clears the shared client, so the next getClient call builds a fresh
 * one.
 */
package com.ralvatro.offer.sdk.http;

import android.content.Context;
import android.os.SystemClock;

import com.ralvatro.offer.net.NetworkState;
import com.ralvatro.offer.sdk.SdkConfig;
import com.ralvatro.offer.sdk.util.DeviceUtil;
import com.ralvatro.offer.sdk.util.LogUtil;
import com.ralvatro.offer.sdk.util.ParamCodec;
import com.ralvatro.offer.sdk.util.Util;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class ServerHttpClient {
	/**
	 * Created on first use by getClient; set back to null by finalize or after an execution
	 * exception in executeRequest.
	 */
	private static HttpClient sharedClient = null;
	private static String charset = "UTF-8";
	
	/**
	 * Synchronized so two threads calling it at once cannot both see null and build two clients.
	 */
	private static synchronized HttpClient getClient ()
	{
		if (sharedClient == null)
		{
	        
	        BasicHttpParams params = new BasicHttpParams();
	        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
	        HttpProtocolParams.setContentCharset(params, charset);
	        HttpProtocolParams.setUseExpectContinue(params, true);
	        
	        HttpClientParams.setRedirecting(params, true);
	        
	        // Limits, in milliseconds, how long a request waits to obtain a connection from the
	        // manager's pool.
	        ConnManagerParams.setTimeout(params, 2500);
	        
	        // Create and initialize scheme registry
	        SchemeRegistry schemeRegistry = new SchemeRegistry();
	        // Only the plain http scheme on port 80 is registered with this client.
	        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
	     
	        // Create an HttpClient with the ThreadSafeClientConnManager.
	        // This connection manager must be used if more than one thread will
	        // be using the HttpClient.
	        ClientConnectionManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);
	        // The same params object becomes the client defaults that queryByHttpGet and
	        // requestByHttpPost read their timeouts from.
	        sharedClient = new DefaultHttpClient(cm, params);
		}
		return sharedClient;
	}
	
	@Override
	public void finalize() {
		// Shuts the shared connection manager down and clears the static field, so a later
		// getClient call builds a new client.
		if (sharedClient != null && sharedClient.getConnectionManager() != null)
		{
			sharedClient.getConnectionManager().shutdown();
			sharedClient = null;
		}
	}
	
	/**
	 * Returns the body only for a 200 response that carries an entity; any other status, a
	 * rejected response or an exception gives null.
	 */
	public static byte[] queryByHttpGet ( HttpGet httpget )
	{
		byte[] bRet = null;
		try
		{
			HttpClient httpclient = getClient();
			// Unless the shared params carry these keys, the defaults given here apply: 5000 ms to
			// connect and 6000 ms to wait for data.
			int oldConnectionTimeout = httpclient.getParams().getIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
			int oldTimeout = httpclient.getParams().getIntParameter(CoreConnectionPNames.SO_TIMEOUT, 6000);
			// Setting the values on the request's own params makes them apply to this request
			// only.
			httpget.getParams().setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, oldConnectionTimeout);
			httpget.getParams().setIntParameter(CoreConnectionPNames.SO_TIMEOUT, oldTimeout);
	        
			HttpResponse response = executeRequest(httpclient, httpget, null, true);
			// A 206 passes executeRequest but is still rejected here, because only 200 counts.
			if(null != response && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity ht = response.getEntity();
				if(null != ht) {
					bRet = EntityUtils.toByteArray(ht);
					// Called after the body has been fully read, so the connection can return to
					// the pool.
					ht.consumeContent();
				}
			}
		}
		catch(Exception e) {
			LogUtil.error(TAG, "querryResByHttpT: " + e.fillInStackTrace());
		}
		
		return bRet;
	}
	/**
	 * Works like queryByHttpGet with defaults of 8000 and 9000 ms, but a 200 with no entity yields
	 * an empty array rather than null, which the callers' retry loops count as success.
	 */
	private static byte[] requestByHttpPost ( HttpPost httppost, List<BasicNameValuePair> nameValuePairs )
	{
		byte[] bRet = null;
		
		try {
			HttpClient httpclient = getClient();
			int oldConnectionTimeout = httpclient.getParams().getIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 8000);
			int oldTimeout = httpclient.getParams().getIntParameter(CoreConnectionPNames.SO_TIMEOUT, 9000);
			httppost.getParams().setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, oldConnectionTimeout);
			httppost.getParams().setIntParameter(CoreConnectionPNames.SO_TIMEOUT, oldTimeout);
	        
			// The same HttpPost is reused on every retry, so its body entity is replaced on each
			// attempt.
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			// 执行HTTP POST请求。
			HttpResponse Response = executeRequest(httpclient, null, httppost, false);
			if ( null != Response && Response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				/* obtain resposne */
				HttpEntity ht = Response.getEntity();
				if (null != ht) {
					bRet = EntityUtils.toByteArray(ht);
					ht.consumeContent();
				} else {
					bRet = new byte[0];
				} 
			}
		} catch (Exception e) {
			LogUtil.error(TAG, "requestByHttpPostT: " + e.fillInStackTrace());
		}
		return bRet;
	}
	/**
	 * Exactly one of httpget and httppost is used, as chosen by isGet, and the other may be null.
	 * The result is null for a status other than 200 or 206 and for any exception.
	 */
	private static HttpResponse executeRequest(HttpClient httpclient, HttpGet httpget, HttpPost	httppost, boolean isGet) {
		HttpResponse response = null;
		try {
			//如果需要经过内网代理
			if(NetworkState.getInstance().isWapNetwork() == true
					&& !(isGet ? httpget.containsHeader("X-Online-Host") : httppost.containsHeader("X-Online-Host"))) {
				// Reached only on a WAP network and only when the request lacks the header. A
				// retried HttpPost already carries it, so its URI is not rewritten twice.
				String urlStr = "";
				if(isGet)
					urlStr = httpget.getURI().toURL().toString();
				else
					urlStr = httppost.getURI().toURL().toString();
				
				//重新定向到内网
				String intranetUrl = redirectToIntranet(urlStr);
				String hostName = extractHost(urlStr);
				if(isGet){
					httpget.setURI(URI.create(intranetUrl));
					httpget.setHeader("X-Online-Host", hostName);
				}
				else {
					httppost.setURI(URI.create(intranetUrl));
					httppost.setHeader("X-Online-Host", hostName);
				}
			}
			// 执行HTTP请求。
			if(isGet) {
				response = httpclient.execute(httpget);
			}
			else
				response = httpclient.execute(httppost);
			// Only 200 and 206 are kept. Every other status is turned into a null result below.
			StatusLine statusLine = response.getStatusLine();
			if (statusLine.getStatusCode() != HttpStatus.SC_OK
					&& statusLine.getStatusCode() != HttpStatus.SC_PARTIAL_CONTENT) {
				// 读取错误响应内容
				try {
					// Reading the whole error body drains its stream before the response is
					// dropped. A failure while reading is only logged.
					String er = new String(EntityUtils.toByteArray(response.getEntity()));
				} catch (Exception e) {
					LogUtil.error(TAG, "excuteHttpRequestOne: " , e.fillInStackTrace());
				}
				response = null;
			}
		} catch (Exception e) {
			LogUtil.error(TAG, "excuteHttpRequestTwo: ", e.fillInStackTrace());
			// Any exception, including one from the URL helpers, shuts down and clears the shared
			// client, so the next request gets a new connection pool.
			if (sharedClient != null && sharedClient.getConnectionManager() != null)
			{
				sharedClient.getConnectionManager().shutdown();
				sharedClient = null;
			}
		}	
		return response;
	}	
	
	//重新定向到内网
	private static String redirectToIntranet(String url) {
		// Null or empty input gives null. A URL with no "/" after the host makes indexOf return
		// -1, and substring then throws, which executeRequest catches.
		if(null == url || url.equals(""))
			return null;
		else {
			String tempUrl = url.replaceFirst("http://", "");
			return "http://10.0.0.172" + tempUrl.substring(tempUrl.indexOf("/"), tempUrl.length());
		}
	}
	
	private static String extractHost (String url) {
		if(null == url || url.equals(""))
			return null;
		else {
			String tempUrl = url.replaceFirst("http://", "");
			// The host is the text before the first "/", so a port written in the URL stays part
			// of it.
			return tempUrl.substring(0, tempUrl.indexOf("/"));
		}
	}
	private static final String TAG = "[ERR]";
	/**
	 * Sent as yjf_version inside the encoded payload, while version below goes out as the plain
	 * sdk_version form field.
	 */
	private static String T = "androidV4.1.0";
	private static String version = "androidV4.0.1";
	/**
	 * Returns the server's bytes from the first successful attempt. After two failed attempts it
	 * stores SdkConfig.serverFailInfo through DeviceUtil.saveInfo and returns null.
	 */
	public static byte[] fetchData(Context context, String url, String argStr){
		byte[] bRet = null;
		String code = "";
		try {
			
			String yjf_versionT = "&yjf_version="+T;
			String appIdT = "&appId="+DeviceUtil.getAppId(context);
			String channelT = "&channel="+DeviceUtil.getChannel(context);
			String aikT = "&aik="+DeviceUtil.getAik(context);
			String aidT = "&aid="+DeviceUtil.getAppId(context);
			String imsiT = "&imsi="+DeviceUtil.getImsi(context);
			String newiIek = "&sw="+DeviceUtil.getScreenWidth(context);
			String newWight = "&sh="+DeviceUtil.getScreenHeight(context);
			String imeiIT = "&imei="+DeviceUtil.getImei(context);
			String os = "&os=android";
			String bootTime = "&boot_time=" + DeviceUtil.getBootTime();
			String currentTime = "&current_time=" + DeviceUtil.getCurrentTime();
			String apn = "&mobile_net=" + DeviceUtil.getMobileNet(context);
			String coopInfo = "&coop_info=" + SdkConfig.coopInfo;
			String  tel = "&telModel="+DeviceUtil.getTelModel();
			// String.valueOf turns a null argStr into the text "null". Each appended field starts
			// with "&", so argStr is expected to be a query fragment. Both appId and aid take
			// their value from DeviceUtil.getAppId.
			code =  new StringBuilder(String.valueOf(argStr)).append(String.valueOf(
					yjf_versionT)).append(String.valueOf(appIdT)).append(String.valueOf(channelT)).append(
					String.valueOf(aikT)).append(String.valueOf(aidT)).append(String.valueOf(imsiT)).append(
							String.valueOf(newiIek)).append(String.valueOf(newWight)).append(String.valueOf(imeiIT)).append(String.valueOf(os)).append(
									bootTime).append(currentTime).append(apn).append(coopInfo).append(tel).toString();
			
			List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>(2);
			// The whole query string goes through ParamCodec.encode into "m", and "c" carries
			// ParamCodec.getKey() alongside it. Only sdk_version is sent unencoded.
			nameValuePairs.add(new BasicNameValuePair("m", (ParamCodec.encode(code))));
			nameValuePairs.add(new BasicNameValuePair("c", ParamCodec.getKey()));
			nameValuePairs.add(new BasicNameValuePair("sdk_version", version));
			
			LogUtil.info("[system.out]", "code:: " + code);
	
			HttpPost httppost = new HttpPost(url);
			
			int num=2;
			// Trace: num 2, the first attempt fails, it sleeps 3000 ms and num becomes 1. The
			// second attempt fails, it sleeps 3000 ms again and num becomes 0, so the loop ends.
			// This blocks the calling thread for 6 s plus timeouts.
			do {
				bRet=requestByHttpPost(httppost, nameValuePairs);
				if(bRet!=null){
					LogUtil.info("[system.out]", "json:: " + Util.Bytes2Json(bRet));
					LogUtil.info("[system.out]", "--------------------------------------------- ");
					return bRet;
				}
		    	int second= 1000*3;
		    	SystemClock.sleep(second);
		    	num--;
		    } while(num>0);
			
			// Reached only after both attempts returned null, because a success returns from
			// inside the loop.
			if(bRet==null) {
				DeviceUtil.saveInfo(context,SdkConfig.serverFailInfo);
			}
			
		} catch (Exception e) {
			// An exception while gathering the device fields lands here and skips both the request
			// and the failure record.
			LogUtil.error(TAG, "dataFromServerT:  " + e.fillInStackTrace());
		}
		return bRet;
	}

	
	/**
	 * Same flow as fetchData, including the failure record. It leaves out the sw and sh screen
	 * fields and adds a plain isDp field fixed to "1".
	 */
	public static byte[] fetchDataDp(Context context, String url, String argStr){
		
		byte[] bRet = null;
		String code = "";
		try {
			
			String yjf_versionT = "&yjf_version="+T;
			String appIdT = "&appId="+DeviceUtil.getAppId(context);
			String channelT = "&channel="+DeviceUtil.getChannel(context);
			String aikT = "&aik="+DeviceUtil.getAik(context);
			String aidT = "&aid="+DeviceUtil.getAppId(context);
			String imsiT = "&imsi="+DeviceUtil.getImsi(context);
			String imeiIT = "&imei="+DeviceUtil.getImei(context);
			String os = "&os=android";
			String bootTime = "&boot_time=" + DeviceUtil.getBootTime();
			String currentTime = "&current_time=" + DeviceUtil.getCurrentTime();
			String apn = "&mobile_net=" + DeviceUtil.getMobileNet(context);
			String coopInfo = "&coop_info=" + SdkConfig.coopInfo;
			String  tel = "&telModel="+DeviceUtil.getTelModel();
			code =  new StringBuilder(String.valueOf(argStr)).append(String.valueOf(
					yjf_versionT)).append(String.valueOf(appIdT)).append(String.valueOf(channelT)).append(
					String.valueOf(aikT)).append(String.valueOf(aidT)).append(String.valueOf(imsiT)).append(
							String.valueOf(imeiIT)).append(String.valueOf(os)).append(
									bootTime).append(currentTime).append(apn).append(coopInfo).append(tel).toString();
			
			List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("m", (ParamCodec.encode(code))));
			nameValuePairs.add(new BasicNameValuePair("isDp","1"));
			nameValuePairs.add(new BasicNameValuePair("c", ParamCodec.getKey()));
			nameValuePairs.add(new BasicNameValuePair("sdk_version", version));
			
			LogUtil.info("[system.out]", "code:: " + code);
	
			HttpPost httppost = new HttpPost(url);
			
			int num=2;
			do {
				bRet=requestByHttpPost(httppost, nameValuePairs);
				if(bRet!=null){
					LogUtil.info("[system.out]", "json:: " + Util.Bytes2Json(bRet));
					LogUtil.info("[system.out]", "--------------------------------------------- ");
					return bRet;
				}
		    	int second= 1000*3;
		    	SystemClock.sleep(second);
		    	num--;
		    } while(num>0);
			
			if(bRet==null) {
				DeviceUtil.saveInfo(context,SdkConfig.serverFailInfo);
			}
			
		} catch (Exception e) {
			LogUtil.error(TAG, "dataFromServerT:  " + e.fillInStackTrace());
		}
		return bRet;
	}
	/**
	 * Sends the same fields as fetchDataDp with the same two-attempt loop, but a final failure
	 * stores nothing and just returns null. StringBuilder.append writes a null argStr as "null".
	 */
	public static byte[] postStatistics(Context context, String url, String argStr){
		byte[] bRet = null;
		try {
			StringBuilder sb = new StringBuilder();
			sb.append(argStr);
			String yjf_versionT = "&yjf_version="+T;
			String appIdT = "&appId="+DeviceUtil.getAppId(context);
			String channelT = "&channel="+DeviceUtil.getChannel(context);
			String aikT = "&aik="+DeviceUtil.getAik(context);
			String aidT = "&aid="+DeviceUtil.getAppId(context);
			String imsiT = "&imsi="+DeviceUtil.getImsi(context);
			String imeiIT = "&imei="+DeviceUtil.getImei(context);
			String os = "&os=android"; 
			String bootTime = "&boot_time=" + DeviceUtil.getBootTime();
			String currentTime = "&current_time=" + DeviceUtil.getCurrentTime();
			String apn = "&mobile_net=" + DeviceUtil.getMobileNet(context);
			String coopInfo = "&coop_info=" + SdkConfig.coopInfo;
			String  tel = "&telModel="+DeviceUtil.getTelModel();
			sb.append(yjf_versionT).append(appIdT).append(channelT).append(
					aikT).append(aidT).append(imsiT).append(imeiIT).append(os).append(
							bootTime).append(currentTime).append(apn).append(coopInfo).append(tel);
			
			List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("m", (ParamCodec.encode(sb.toString()))));
			nameValuePairs.add(new BasicNameValuePair("c", ParamCodec.getKey()));
			nameValuePairs.add(new BasicNameValuePair("sdk_version", version));
			
			LogUtil.info("[system.out]", "code2: " + sb.toString());
			HttpPost httppost = new HttpPost(url);
			int num=2;
			do {
				bRet=requestByHttpPost(httppost, nameValuePairs);
				if(bRet!=null){
					LogUtil.info("[system.out]", "json2: " + Util.Bytes2Json(bRet));
					LogUtil.info("[system.out]", "---------------------------------------------");
					return bRet;
				}
		    	int second= 1000*3;
		    	SystemClock.sleep(second);
		    	num--;
		    } while(num>0);
		} catch (Exception e) {
			LogUtil.error(TAG, "statisticsFromServerT: " + e.fillInStackTrace());
		}
		
		return bRet;
	}
	
	/**
	 * Same as postStatistics, plus an isDp form field whose value comes from the caller instead of
	 * being fixed to "1".
	 */
	public static byte[] postStatisticsDp(Context context, String url, String argStr,String isDp){
		byte[] bRet = null;
		try {
			StringBuilder sb = new StringBuilder();
			sb.append(argStr);
			String yjf_versionT = "&yjf_version="+T;
			String appIdT = "&appId="+DeviceUtil.getAppId(context);
			String channelT = "&channel="+DeviceUtil.getChannel(context);
			String aikT = "&aik="+DeviceUtil.getAik(context);
			String aidT = "&aid="+DeviceUtil.getAppId(context);
			String imsiT = "&imsi="+DeviceUtil.getImsi(context);
			String imeiIT = "&imei="+DeviceUtil.getImei(context);
			String os = "&os=android"; 
			String bootTime = "&boot_time=" + DeviceUtil.getBootTime();
			String currentTime = "&current_time=" + DeviceUtil.getCurrentTime();
			String apn = "&mobile_net=" + DeviceUtil.getMobileNet(context);
			String coopInfo = "&coop_info=" + SdkConfig.coopInfo;
			String  tel = "&telModel="+DeviceUtil.getTelModel();
			sb.append(yjf_versionT).append(appIdT).append(channelT).append(
					aikT).append(aidT).append(imsiT).append(imeiIT).append(os).append(
							bootTime).append(currentTime).append(apn).append(coopInfo).append(tel);
			
			List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("m", (ParamCodec.encode(sb.toString()))));
			nameValuePairs.add(new BasicNameValuePair("c", ParamCodec.getKey()));
			nameValuePairs.add(new BasicNameValuePair("sdk_version", version));
			// Sent outside the encoded "m" payload, so the server receives it in plain form.
			nameValuePairs.add(new BasicNameValuePair("isDp", isDp));
			
			LogUtil.info("[system.out]", "code2: " + sb.toString());
			HttpPost httppost = new HttpPost(url);
			int num=2;
			do {
				bRet=requestByHttpPost(httppost, nameValuePairs);
				if(bRet!=null){
					LogUtil.info("[system.out]", "json2: " + Util.Bytes2Json(bRet));
					LogUtil.info("[system.out]", "---------------------------------------------");
					return bRet;
				}
		    	int second= 1000*3;
		    	SystemClock.sleep(second);
		    	num--;
		    } while(num>0);
		} catch (Exception e) {
			LogUtil.error(TAG, "statisticsFromServerT: " + e.fillInStackTrace());
		}
		
		return bRet;
	}
}
