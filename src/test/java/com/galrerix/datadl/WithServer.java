package com.galrerix.datadl;

import org.junit.After;
import org.junit.Before;

/**
 * A test that runs with the server stand-in, and that ends only when the app's background threads
 * have, so none of them posts into the next test.
 */
public abstract class WithServer {

	@Before
	public void server() throws Exception {
		AppHost.ensureServer();
	}

	@After
	public void finish() throws Exception {
		AppHost.waitForApp();
	}
}
