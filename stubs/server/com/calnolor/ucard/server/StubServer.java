/*
 * Stand-in for the UCard server, which can't be had: a plain program on the JDK's
 * com.sun.net.httpserver, started in-process by tests and by the start launcher, and runnable on
 * its own. It keeps members, orders, complaints and cards in memory, reads its catalogue from
 * /data.json on the class path, and computes every answer from the request and its state.
 */
package com.calnolor.ucard.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Routes (all on 127.0.0.1):
 * <ul>
 * <li>POST /api/{action} — the app's client (UCardClient); areas: AccountArea, CatalogArea,
 * PaymentArea, ComplaintArea.</li>
 * <li>GET /download/ucard_android.apk, /Download/Android_HeepaySdkService.apk — DownloadHandler.</li>
 * <li>/shortpay/bind.html, /shortpay/lastcode — ShortPayPageHandler.</li>
 * <li>/heepay/notify — HeepayNotifyHandler (the payment platform's report).</li>
 * <li>/EScore_Service/ — the offer SDK's service (EScoreHandler); /jalvatia/ — the jalvatia ad
 * SDK's (JalvatiaAdHandler); /zkmm/ — the ZKMM wall's (ZkmmHandler); /adfiles/ — the ads'
 * pictures and APKs (AdFileHandler).</li>
 * </ul>
 */
public class StubServer {
	private final HttpServer server;
	private final ExecutorService executor;
	private final Store store;

	private StubServer(HttpServer server, ExecutorService executor, Store store) {
		this.server = server;
		this.executor = executor;
		this.store = store;
	}

	/**
	 * Starts a server with fresh state on the given port (0 picks a free one).
	 */
	public static StubServer start(int port) throws IOException {
		Catalog catalog;
		try {
			catalog = Catalog.load();
		} catch (JSONException e) {
			throw new IOException("data.json is not valid JSON: " + e.getMessage());
		}
		Store store = new Store(catalog);
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		int actualPort = server.getAddress().getPort();

		PaymentArea payments = new PaymentArea(store);
		ApiHandler api = new ApiHandler(store, actualPort);
		api.addArea(new AccountArea(store));
		api.addArea(new CatalogArea(store));
		api.addArea(payments);
		api.addArea(new ComplaintArea(store));
		server.createContext("/api/", api);

		DownloadHandler downloads = new DownloadHandler(catalog.getVersion().optInt("apkSize", 65536));
		server.createContext("/download/", downloads);
		server.createContext("/Download/", downloads);
		server.createContext("/shortpay/", new ShortPayPageHandler(store, payments));
		server.createContext("/heepay/notify", new HeepayNotifyHandler(store, payments));
		server.createContext("/EScore_Service/", new EScoreHandler(catalog.getAds().optJSONObject("escore"), actualPort));
		server.createContext("/jalvatia/", new JalvatiaAdHandler(catalog.getAds().optJSONObject("jalvatia"), actualPort));
		server.createContext("/zkmm/", new ZkmmHandler(catalog.getAds().optJSONObject("zkmm"), actualPort));
		server.createContext("/adfiles/", new AdFileHandler());

		ExecutorService executor = Executors.newCachedThreadPool(new DaemonThreadFactory("ucard-stub"));
		server.setExecutor(executor);
		server.start();
		return new StubServer(server, executor, store);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/**
	 * "http://127.0.0.1:{port}/", the value for the LastServerHost preference.
	 */
	public String getBaseUrl() {
		return "http://127.0.0.1:" + getPort() + "/";
	}

	/**
	 * The version the update check answers with (data.json's "version"); a test changes it to
	 * offer or force an update.
	 */
	public JSONObject getVersion() {
		return store.catalog.getVersion();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	/**
	 * Answers a complaint, as customer service would: status 1 answered or -1 refused, with the
	 * note the app shows. Returns false when there is no such complaint. For tests.
	 */
	public boolean answerComplaint(String complaintNo, int status, String note) {
		synchronized (store) {
			Complaint complaint = store.findComplaint(complaintNo);
			if (complaint == null) {
				return false;
			}
			complaint.status = status;
			complaint.dealNote = note;
			return true;
		}
	}

	/**
	 * Serves on the port of args[0] (default 8090) until the process is killed.
	 */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
		StubServer stub = start(port);
		System.out.println("UCard stub server: " + stub.getBaseUrl());
	}
}
