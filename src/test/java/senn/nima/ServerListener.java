package senn.nima;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import server.StandInServer;

/**
 * Starts the stand-in server on a free port before any test runs and points the app
 * (senn.nima.api) and the ad SDK (ubk.host) at it.
 */
public class ServerListener extends RunListener {
	@Override
	public void testRunStarted(Description description) throws Exception {
		StandInServer server = StandInServer.start(0);
		System.setProperty("senn.nima.api", server.apiUrl());
		System.setProperty("ubk.host", server.ubkUrl());
	}
}
