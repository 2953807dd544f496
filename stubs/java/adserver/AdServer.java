/*
 * Stand-in for the ADResult ad server: a small HTTP server on a loopback port that answers
 * GET .../ad/iframe/ as ADResultView asks it, with three plain HTML ads. ADResultView finds it
 * through the system property adresult.url (getUrl()).
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdServer {
	/** 受けたリクエストのクエリ文字列 */
	public final List<String> mQueries = Collections.synchronizedList(new ArrayList<String>());

	private HttpServer mServer;

	/**
	 * 空いているループバックのポートで起動する
	 */
	public AdServer() throws IOException {
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		mServer.createContext("/ad/iframe/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				respond(exchange);
			}
		});
		mServer.start();
	}

	/**
	 * 広告URL
	 */
	public String getUrl() {
		return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/ad/iframe/";
	}

	public void stop() {
		mServer.stop(0);
	}

	/**
	 * sidが空なら空のページ、それ以外はaidリストに無い最初の広告(全部あれば1)を返す
	 */
	private void respond(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		mQueries.add(query);
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : (query == null ? "" : query).split("&")) {
			String[] kv = pair.split("=", 2);
			params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		byte[] body = new byte[0];
		String sid = params.get("sid");
		if (sid != null && sid.length() > 0) {
			List<String> aids = Arrays.asList(params.containsKey("aid") ? params.get("aid").split("\\|") : new String[0]);
			int aid = 1;
			while (aid <= 3 && aids.contains(String.valueOf(aid))) {
				aid++;
			}
			if (aid > 3) {
				aid = 1;
			}
			body = ("<html><body><p>aid = " + aid + "</p></body></html>").getBytes("UTF-8");
		}
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
