/*
 * Runs one accepted HTTP connection on its own thread. It passes requests one at a time to the
 * shared HttpService until the thread is interrupted, the connection closes or a request fails. It
 * then always shuts the connection down. A client close ends quietly, I/O errors are logged at
 * debug level and protocol errors at error level.
 */
package com.norleno.catalistdigital.mobile.core.util;

import java.io.IOException;

import org.apache.http.ConnectionClosedException;
import org.apache.http.HttpException;
import org.apache.http.impl.DefaultHttpServerConnection;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpService;

/**
 * Serves the requests of one accepted connection until the client closes it or it fails, then
 * shuts the connection down.
 */
public class ConnectionWorkerThread extends Thread {

	private final HttpService httpService;
	private final DefaultHttpServerConnection connection;

	public ConnectionWorkerThread(HttpService httpService, DefaultHttpServerConnection connection) {
		super();
		this.httpService = httpService;
		this.connection = connection;
	}

	@Override
	public void run() {
		try {
			// The interrupt flag is checked only between requests, and Thread.interrupted also
			// clears it.
			while (!Thread.interrupted() && this.connection.isOpen()) {
				// A fresh context for each request, because SimpleWebServer keeps one request's
				// range in it.
				HttpContext context = new BasicHttpContext();
				this.httpService.handleRequest(this.connection, context);
			}
		} catch (ConnectionClosedException e) {
			// The client closed the connection.
		} catch (IOException e) {
			// Also the read timeout of an idle connection, or a client that stopped reading.
			Log.d("ConnectionWorkerThread", "I/O error: " + e.getMessage());
		} catch (HttpException e) {
			Log.e("ConnectionWorkerThread", "HTTP protocol violation", e);
		} finally {
			try {
				// This runs on every exit path, including unchecked exceptions, so the socket is
				// never left open.
				this.connection.shutdown();
			} catch (IOException e) {
				// ignore
			}
		}
	}
}
