package persistence;

import java.io.File;
import java.net.InetAddress;

import org.apache.derby.drda.NetworkServerControl;

/**
 * Starts a Derby Network Server in this JVM on localhost:1527, with its databases under
 * target/derby, unless one already answers there; stop() ends only a server that start() began.
 */
final class DerbyServer {
	private static NetworkServerControl started;

	static synchronized void start() throws Exception {
		NetworkServerControl server = new NetworkServerControl(InetAddress.getByName("localhost"), 1527);
		if (answers(server)) return;
		System.setProperty("derby.system.home", new File("target/derby").getAbsolutePath());
		server.start(null);
		for (int i = 0; i < 100 && !answers(server); i++) Thread.sleep(100);
		started = server;
	}

	static synchronized void stop() throws Exception {
		if (started != null) started.shutdown();
		started = null;
	}

	private static boolean answers(NetworkServerControl server) {
		try {
			server.ping();
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
