package com.weltevia.storage;

import java.io.File;
import java.net.Socket;

/**
 * Starts the file server stand-in as README's command does (Python's http.server serving
 * stubs/fileserver on port 8080, the server that ServerUrls names), unless one already answers.
 */
public final class FileServer {

	private static Process process;

	public static synchronized void start() throws Exception {
		if (process != null || answers())
			return;
		process = new ProcessBuilder("python3", "-m", "http.server", "8080", "--bind", "127.0.0.1",
				"--directory", "stubs/fileserver").redirectOutput(new File("target/fileserver.log"))
				.redirectErrorStream(true).start();
		Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
		for (int i = 0; i < 100 && !answers(); i++)
			Thread.sleep(100);
	}

	private static boolean answers() {
		try (Socket socket = new Socket("127.0.0.1", 8080)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
