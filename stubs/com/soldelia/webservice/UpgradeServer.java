// A stand-in for the upgrade/trial licence web service: it refuses every request.
package com.soldelia.webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/**
 * Answers RequestUpgradeDetails with a ResponseUpgradeDetails and TrailPeriodSubmitDetails with a
 * ResponseTrailPeriodDetails, both with a Status that is not ok. Any path is served, and requests
 * that carry absolute URIs (this server used as an HTTP proxy) too.
 */
public class UpgradeServer {

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]));
		System.out.println("Upgrade/trial stand-in on 127.0.0.1:" + server.getAddress().getPort());
	}

	/** Port 0 takes a free port. */
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String request = read(exchange.getRequestBody());
				String reply;
				if (request.contains("TrailPeriodSubmitDetails")) {
					reply = "{\"ResponseTrailPeriodDetails\":{\"Status\":\"refused\"}}";
				} else {
					reply = "{\"ResponseUpgradeDetails\":{\"Status\":\"refused\"}}";
				}
				byte[] body = reply.getBytes("UTF-8");
				exchange.getResponseHeaders().set("Content-Type", "application/json");
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		return server;
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			data.write(buffer, 0, n);
		}
		return data.toString("UTF-8");
	}
}
