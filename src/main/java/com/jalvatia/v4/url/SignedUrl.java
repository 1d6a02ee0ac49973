package com.jalvatia.v4.url;

import com.jalvatia.v4.network.CryptoUtil;

/**
 * An event report URL with its signature: "&sign=" and the MD5 of the URL's query. The original
 * signing key is not known, so the digest is of the query alone.
 */
public class SignedUrl {
	private final String url;

	public SignedUrl(String url) {
		this.url = url;
	}

	public String build() {
		int query = url.indexOf('?');
		String params = query < 0 ? "" : url.substring(query + 1);
		// Example: "a?x=1" gives "a?x=1&sign=" plus md5("x=1"); without a '?' the query is empty
		// and "?sign=" is appended.
		return url + (query < 0 ? "?" : "&") + "sign=" + CryptoUtil.md5(params);
	}
}
