/*
 * Runs a round trip with VanillaFTPDownloader: one instance uploads a local folder, a second
 * downloads it into a folder that does not exist yet, then reads and deletes a single remote file.
 * Upload and download run asynchronously and report to a listener, so each step waits on a latch
 * that the listener counts down.
 */
package com.ralletor.afw.comm.ftp;

import static org.junit.Assert.*;

import com.ralletor.util.lang.EncryptionException;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

public class VanillaFTPDownloaderTest {

	@BeforeClass
	public static void setUp() throws Exception {
		FTPTestServer.ensureRunning();
	}

	@Test
	public void uploadDownloadReadDelete() throws Exception {
		String folder = "downloader_" + System.nanoTime();
		File up = FTPTestServer.tempDir();
		FTPTestServer.write(up, folder + "/x.txt", "x text");
		FTPTestServer.write(up, folder + "/in/y.txt", "y text");
		VanillaFTPDownloader uploader = new VanillaFTPDownloader(FTPTestServer.HOST, up, FTPTestServer.USER, FTPTestServer.PWD);
		CountDownLatch done = new CountDownLatch(1);
		uploader.setListener(listener(done));
		// Uploads the content of up, so the remote tree starts at the folder named folder.
		uploader.uploadFiles();
		assertTrue(done.await(20, TimeUnit.SECONDS));
		uploader.disconnect();

		File down = new File(FTPTestServer.tempDir(), "not/yet/there");
		VanillaFTPDownloader d = new VanillaFTPDownloader(FTPTestServer.HOST, down, FTPTestServer.USER, FTPTestServer.PWD);
		CountDownLatch loaded = new CountDownLatch(1);
		d.setListener(listener(loaded));
		// The target folder not/yet/there is expected to be created by the download.
		d.downloadFiles(Arrays.asList("/" + folder));
		assertTrue(loaded.await(20, TimeUnit.SECONDS));
		assertEquals("x text", FTPTestServer.read(new File(down, folder + "/x.txt")));
		assertEquals("y text", FTPTestServer.read(new File(down, folder + "/in/y.txt")));
		assertEquals("y text", d.getFileContent("/" + folder + "/in", "y.txt"));
		assertTrue(d.deleteFile("/" + folder + "/in", "y.txt"));
		// Once the file is deleted, reading it is expected to return null.
		assertNull(d.getFileContent("/" + folder + "/in", "y.txt"));
		d.disconnect();
	}

	@Test
	public void refusedWithoutKey() throws Exception {
		try {
			// The constructor without user and password is expected to fail, with an
			// EncryptionException as the cause.
			new VanillaFTPDownloader(FTPTestServer.HOST, FTPTestServer.tempDir());
			fail("default password decrypted");
		} catch (VanillaFTPDownloaderException e) {
			assertTrue(e.getCause() instanceof EncryptionException);
		}
	}

	private static VanillaFTPDownloaderListener listener(final CountDownLatch latch) {
		return new VanillaFTPDownloaderListener() {
			// Both completion callbacks count down the same latch, so one listener serves both the
			// upload and the download.
			public void downloadComplete() { latch.countDown(); }
			public void uploadComplete() { latch.countDown(); }
			public void debugTracer(String message) { }
		};
	}
}
