/* Stand-in for the IDE's own plug-in (com.sybebex.ide), which is not served here: called members only. */
package com.sybebex.ide.message.socket;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * The link to the device: each message goes to the endpoint named by the system property
 * com.sybebex.device.endpoint (host:port, default localhost:26101). When nothing listens there the
 * message is only logged.
 */
public class NetManager {
	private static final NetManager INSTANCE = new NetManager();

	public static NetManager getInstance() {
		return INSTANCE;
	}

	public void sendMessage(String message) {
		String endpoint = System.getProperty("com.sybebex.device.endpoint", "localhost:26101");
		int colon = endpoint.lastIndexOf(':');
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress(endpoint.substring(0, colon),
					Integer.parseInt(endpoint.substring(colon + 1))), 2000);
			OutputStream out = socket.getOutputStream();
			out.write(message.getBytes(StandardCharsets.US_ASCII));
			out.flush();
		} catch (IOException | RuntimeException e) {
			System.out.println("NetManager: no device at " + endpoint + ", not sent: " + message.trim());
		}
	}
}
