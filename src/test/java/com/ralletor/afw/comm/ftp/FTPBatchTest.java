/*
 * Uploads a small local tree to a fresh remote folder with FTPUploader and downloads it with
 * FTPDownloader, both over one FTPClientConnector. It checks the flags that change their
 * behaviour: both refuse to start without a base path, recursion is off until enabled, and
 * downloads refuse to overwrite existing files until overwrite is enabled. The remote folder name
 * carries System.nanoTime so runs do not collide, and the folder is removed recursively at the
 * end.
 */
package com.ralletor.afw.comm.ftp;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

public class FTPBatchTest {

	@BeforeClass
	public static void setUp() throws Exception {
		FTPTestServer.ensureRunning();
	}

	@Test
	public void uploadTreeAndDownloadItBack() throws Exception {
		File src = FTPTestServer.tempDir();
		FTPTestServer.write(src, "a.txt", "a");
		FTPTestServer.write(src, "one/b.txt", "bb");
		FTPTestServer.write(src, "two/c.txt", "ccc");
		FTPTestServer.write(src, "two/d.bin", "dddd");
		FTPClientConnector c = new FTPClientConnector(false);
		c.connect(FTPTestServer.USER + ":" + FTPTestServer.PWD + "@" + FTPTestServer.HOST + ":21");
		String remote = "/batch_" + System.nanoTime();

		FTPUploader up = new FTPUploader(c);
		FTPDownloader down = new FTPDownloader(c);
		try {
			up.uploadFolder(null);
			fail("uploaded without a base path");
		} catch (IllegalArgumentException e) {
			assertEquals("Remote basepath not set.", e.getMessage());
		}
		try {
			down.downloadFolder(null);
			fail("downloaded without a base path");
		} catch (IllegalArgumentException e) {
			assertEquals("Remote basepath not set.", e.getMessage());
		}
		up.setRemoteBasepath(remote);
		up.setLocalBasepath(src.getPath());
		up.uploadFolder(null);
		// Without recursion only the top-level files go up, so nothing is listed under one.
		assertEquals(Arrays.asList(), c.lsFilenames(remote + "/one"));
		up.setRecurseEnabled(true);
		up.uploadFolder(null);

		File dst = FTPTestServer.tempDir();
		down.setRemoteBasepath(remote);
		down.setLocalBasepath(dst.getPath());
		down.downloadFolder(null);
		assertEquals("a", FTPTestServer.read(new File(dst, "a.txt")));
		assertFalse(new File(dst, "one").exists());
		down.setRecurseEnabled(true);
		// The first download already wrote a.txt into dst, so the recursive pass is expected to
		// fail with File already exists until overwrite is enabled.
		try {
			down.downloadFolder(null);
			fail("existing file overwritten");
		} catch (Exception e) {
			assertEquals("File already exists", e.getMessage());
		}
		down.setOverwriteEnabled(true);
		down.downloadFolder(null);
		assertEquals("bb", FTPTestServer.read(new File(dst, "one/b.txt")));
		assertEquals("ccc", FTPTestServer.read(new File(dst, "two/c.txt")));
		assertEquals("dddd", FTPTestServer.read(new File(dst, "two/d.bin")));
		// a file that cannot be stored, here below a remote file, ends the upload with an error
		up.setRemoteBasepath(remote + "/a.txt");
		try {
			up.uploadFolder(null);
			fail("upload below a file reported no error");
		} catch (IOException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("failed"));
		}
		// Removes the remote tree together with its files, so each run leaves the server as it
		// found it.
		assertTrue(c.rmdir(remote, true));
		c.disconnect();
	}
}
