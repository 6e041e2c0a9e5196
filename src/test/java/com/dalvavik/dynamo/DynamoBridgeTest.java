/*
 * Starts a DynamoHost with fixed ports, a short session time and three components. The tests then
 * reach it over RMI on port 18860, once through a session adapter and once through the bridge
 * directly.
 */
package com.dalvavik.dynamo;

import static org.junit.Assert.*;

import java.rmi.Naming;
import java.util.Properties;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import standin.DynamoHost;

public class DynamoBridgeTest {
	static DynamoHost host;

	@BeforeClass
	public static void startHost() throws Exception {
		Properties settings = new Properties();
		settings.setProperty("httpPort", "18840");
		settings.setProperty("rmiPort", "18860");
		settings.setProperty("drpPort", "8850");
		settings.setProperty("sessionInvalidationTime", "800");
		settings.setProperty("version", "5.6");
		settings.setProperty("component./Foo", "java.util.Hashtable");
		settings.setProperty("component./Later", "java.util.Hashtable");
		settings.setProperty("component./Global", "java.util.Vector");
		host = new DynamoHost(settings);
	}

	@AfterClass
	public static void stopHost() throws Exception {
		host.stop();
	}

	@Test
	public void sessionLivesOnPingsAndServesComponents() throws Exception {
		DynamoSessionAdapter adapter = new DynamoSessionAdapter("127.0.0.1", 18860);
		// the cookie value keeps its dot: "<id>.standin"
		assertTrue(adapter.getSessionID(), adapter.getSessionID().endsWith(".standin"));
		// With false, a session component that is not there yet is not created; the plain call
		// then creates it.
		assertNull(adapter.getSessionComponent("/Foo", false));
		assertNotNull(adapter.getSessionComponent("/Foo"));
		// A path with no component setting gives null.
		assertNull(adapter.getSessionComponent("/Undefined"));
		assertNotNull(adapter.getGlobalComponent("/Global"));
		assertNull(adapter.getGlobalComponent("/Missing", false));
		// only the pings, every 400 ms, keep the session past its 800 ms invalidation time
		Thread.sleep(1500);
		assertNotNull(adapter.getSessionComponent("/Later"));
		adapter.discard();
	}

	@Test
	public void unknownSessionIsRejected() throws Exception {
		DropletDynamoBridge bridge = (DropletDynamoBridge) Naming
				.lookup("rmi://127.0.0.1:18860/com/dalvavik/dynamo/DropletDynamoBridge");
		try {
			// An unknown session ID throws InvalidSessionIDException, whose message names the ID.
			bridge.getSessionComponent("/Foo", "NOSUCH", false);
			fail();
		} catch (InvalidSessionIDException e) {
			assertEquals("Session with ID NOSUCH does not exist", e.getMessage());
		}
	}
}
