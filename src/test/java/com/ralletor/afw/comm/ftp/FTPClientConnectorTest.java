/*
 * Exercises FTPClientConnector against the loopback FTP server: directory commands, uploads and
 * downloads with progress events, file sizes, deletes, the keep-alive thread and failed logins.
 * Each test makes its own connector. The transfer test works in a folder named with
 * System.nanoTime and deletes it recursively at the end.
 */
package com.ralletor.afw.comm.ftp;

import static org.junit.Assert.*;

import com.ralletor.afw.comm.ConnectionException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class FTPClientConnectorTest {

	private static final String LOGIN = FTPTestServer.USER + ":" + FTPTestServer.PWD + "@" + FTPTestServer.HOST;

	@BeforeClass
	public static void setUp() throws Exception {
		FTPTestServer.ensureRunning();
	}

	@Test
	public void connectListTransferDelete() throws Exception {
		File local = FTPTestServer.tempDir();
		File a = FTPTestServer.write(local, "a.txt", "hello ftp\n");
		List<String> events = new ArrayList<String>();
		FileTransferListener listener = new FileTransferListener() {
			public void fileTransferStarted(String fileName, long size) { events.add("started " + size); }
			public void fileTransferProgress(String fileName, long done, long total) { events.add("progress " + done); }
			public void fileTransferDone(String fileName, Exception e) { events.add("done " + e); }
		};
		FTPClientConnector c = new FTPClientConnector(false);
		c.connect(LOGIN + ":21");
		assertEquals("/", c.pwd());
		String dir = "/connector_" + System.nanoTime();
		assertTrue(c.mkdir(dir));
		assertTrue(c.cwd(dir));
		assertEquals(dir, c.pwd());
		// A target ending in / is taken as a folder, so the file lands as sub/a.txt, which the
		// download below reads back.
		c.uploadFile(a, dir + "/sub/", true);
		c.uploadFile(a, dir + "/b.txt", true, listener);
		// The 10-byte file gives one started event and one progress event, both of 10, and a done
		// event whose exception prints as null.
		assertEquals("[started 10, progress 10, done null]", events.toString());
		List<FTPRemoteFile> ls = c.ls(dir);
		assertEquals(2, ls.size());
		assertTrue(c.cwd("/"));
		// The name without a leading slash is relative to the root just entered; the following
		// check expects the listing to leave the working folder at dir, so the later plain name
		// b.txt resolves inside it.
		assertTrue(c.lsFilenames(dir.substring(1)).contains("b.txt"));
		assertEquals(dir, c.pwd());
		assertEquals(10, c.getFileSize("b.txt"));
		// A folder is expected to report a size of -1.
		assertEquals(-1, c.getFileSize("sub"));
		assertTrue(c.mkdir(dir + "/a b"));
		assertTrue(c.isDirectory(dir + "/a b"));

		events.clear();
		File back = new File(local, "back.txt");
		c.downloadFile(dir + "/sub/a.txt", back, true, listener);
		assertEquals("hello ftp\n", FTPTestServer.read(back));
		assertEquals("[started 10, progress 10, done null]", events.toString());
		events.clear();
		try {
			// A failed download throws FileNotFoundException and leaves the existing local file
			// unchanged.
			c.downloadFile(dir + "/missing.txt", back, true, listener);
			fail();
		} catch (java.io.FileNotFoundException e) {
			assertEquals("hello ftp\n", FTPTestServer.read(back));
		}

		assertTrue(c.delete("b.txt"));
		assertFalse(c.checkFileExists("b.txt"));
		assertTrue(c.cwd("/"));
		assertTrue(c.rmdir(dir, true));
		assertFalse(c.isDirectory(dir));
		c.disconnect();
		assertFalse(c.isConnected());
	}

	@Test
	public void keepAliveWithoutPort() throws Exception {
		FTPClientConnector c = new FTPClientConnector(false);
		// No port is given here; the login is expected to reach the server on port 21.
		c.connect(LOGIN);
		c.startKeepAliveThread(1);
		// The sleep gives the keep-alive thread time to run before it is paused and resumed.
		Thread.sleep(2500);
		assertTrue(c.pauseKeepAliveThread());
		assertTrue(c.resumeKeepAliveThread());
		assertTrue(c.stopKeepAliveThread());
		// A second stop is expected to return false because no thread is running any more.
		assertFalse(c.stopKeepAliveThread());
		assertTrue(c.sendNoOp());
		c.disconnect();
	}

	@Test
	public void connectFailures() throws Exception {
		FTPClientConnector c = new FTPClientConnector(false);
		try {
			c.connect(FTPTestServer.USER + ":wrong@" + FTPTestServer.HOST + ":21");
			fail("wrong password accepted");
		} catch (ConnectionException e) {
			assertTrue(e.getMessage().startsWith("Login failed"));
		}
		c.connect(LOGIN + ":21");
		assertEquals("/", c.pwd());
		c.disconnect();
		try {
			// the server listens on 127.0.0.1 only: another loopback host must not reach it
			c.connect(FTPTestServer.USER + ":" + FTPTestServer.PWD + "@127.0.0.2");
			fail("connected to the wrong host");
		} catch (ConnectionException e) {
			assertFalse(c.isConnected());
		}
	}
}
