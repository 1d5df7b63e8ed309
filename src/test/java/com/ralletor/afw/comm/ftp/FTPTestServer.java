package com.ralletor.afw.comm.ftp;

import com.ralletor.afw.log.Logger;
import com.ralletor.afw.plugin.PluginManager;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;

/**
 * The loopback FTP peer of the tests: .ci/run starts pyftpdlib on 127.0.0.1:21 with this user;
 * if nothing listens there, the same server is started here with a temp root.
 */
class FTPTestServer {

	static final String HOST = "127.0.0.1";
	static final String USER = "ftptest";
	static final String PWD = "ftptest";

	private static Process server;

	static synchronized void ensureRunning() throws Exception {
		// The logger plugin is registered only when it is missing, so repeated calls do not
		// register it twice.
		if (PluginManager.getInstance().getPluginClassName("LOG") == null) {
			PluginManager.getInstance().register("LOG", "com.ralletor.afw.log.DefaultLogger");
		}
		Logger.setLoggingToFileEnabled(false);
		if (listening()) return;
		File root = Files.createTempDirectory("ftproot").toFile();
		// -w gives the user write access; the server's output goes to a log file next to the temp
		// root.
		server = new ProcessBuilder("/usr/bin/python3", "-m", "pyftpdlib", "-i", HOST, "-p", "21", "-w",
				"-d", root.getPath(), "-u", USER, "-P", PWD).redirectErrorStream(true)
				.redirectOutput(new File(root.getParentFile(), "ftpd-test.log")).start();
		// The shutdown hook ends the child server together with the JVM.
		Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
		// Waits up to 50 times 100 ms, five seconds, for the port to open, and returns even if it
		// never does.
		for (int i = 0; i < 50 && !listening(); i++) Thread.sleep(100);
	}

	private static boolean listening() {
		// A successful connect, closed at once, is the only readiness check.
		try (Socket s = new Socket(HOST, 21)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	static File tempDir() throws Exception {
		return Files.createTempDirectory("ftptest").toFile();
	}

	static File write(File dir, String name, String text) throws Exception {
		File f = new File(dir, name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes("UTF-8"));
		return f;
	}

	static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}
}
