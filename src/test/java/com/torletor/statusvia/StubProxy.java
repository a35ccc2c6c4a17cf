package com.torletor.statusvia;

import org.junit.rules.ExternalResource;

import stubs.StubServer;

/**
 * Starts the stubs/ server on a free port and points the JVM's proxy setting at it, so the app's
 * own URLs reach it; stops it and clears the setting afterwards.
 */
public class StubProxy extends ExternalResource {

	public StubServer stub;

	@Override
	protected void before() throws Exception {
		stub = new StubServer(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + stub.port());
	}

	@Override
	protected void after() {
		stub.stop();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}
}
