/*
 * Stand-in for the UCard server, which can't be had: a plain program for tests and the start
 * launcher. This file: the interface of one area of actions under /api/.
 */
package com.calnolor.ucard.server;

/**
 * One area of the API (accounts, catalogue, payments, complaints). Each area names the actions it
 * answers; ApiHandler hands each request to the area that named its action.
 */
public interface ApiArea {

	/**
	 * The action names (the last part of /api/{action}) this area answers.
	 */
	String[] getActions();

	/**
	 * Answers one request. The return value becomes the envelope's "data" (a JSONObject, JSONArray,
	 * String or null). Refusals throw ApiException. Called while holding the store's lock.
	 */
	Object handle(String action, ApiRequest request) throws Exception;
}
