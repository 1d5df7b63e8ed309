/*
 * Tests SerialCommJNI over a pair of linked pseudo-terminals: bytes sent on one end must arrive at
 * the other. Before each test a socat process creates the pair as symbolic links in the test's
 * temporary folder, and after each test that process is destroyed. The tests therefore need socat
 * on the path.
 */
package com.ralletor.jni.serialcomm;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs against the serial stand-in stubs/native/SerialComm_JNI.c over a pseudo-terminal pair that
 * socat links to two files.
 */
public class SerialCommJNITest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Process socat;
	private File portA, portB;

	@Before
	public void startPtyPair() throws Exception
	{
		portA = new File(tmp.getRoot(), "ttyA");
		portB = new File(tmp.getRoot(), "ttyB");
		socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + portA, "pty,raw,echo=0,link=" + portB).start();
		// socat creates the links asynchronously; 100 polls of 50 ms give it about 5 seconds.
		for (int i = 0; i < 100 && !(portA.exists() && portB.exists()); i++)
			Thread.sleep(50);
		assertTrue("socat made no pseudo-terminals", portA.exists() && portB.exists());
	}

	@After
	public void stopPtyPair()
	{
		socat.destroy();
	}

	@Test
	public void testSendPeekReceiveClose() throws Exception
	{
		SerialCommJNI serial = new SerialCommJNI();
		assertTrue(serial.isLoaded());
		int a = serial.openConnection(portA.getPath(), SerialCommJNI.BAUDRATE_115200, SerialCommJNI.DATABITS_8,
			SerialCommJNI.STOPBITS_1, SerialCommJNI.PARITY_NONE);
		int b = serial.openConnection(portB.getPath(), SerialCommJNI.BAUDRATE_115200, SerialCommJNI.DATABITS_8,
			SerialCommJNI.STOPBITS_1, SerialCommJNI.PARITY_NONE);
		// Both opens must succeed with distinct, non-negative connection ids.
		assertTrue(a >= 0 && b >= 0 && a != b);
		// The link points at a device path such as /dev/pts/3; dropping the /dev/ prefix gives
		// pts/3, the form the port list must contain.
		String pts = Files.readSymbolicLink(portB.toPath()).toString().substring("/dev/".length());
		assertTrue(Arrays.asList(serial.getAvailablePortIDs()).contains(pts));

		byte[] block = "hello serial".getBytes(StandardCharsets.US_ASCII);
		// sendDataBlock returns the number of bytes written, here the 12 bytes of "hello serial".
		assertEquals(block.length, serial.sendDataBlock(a, block, block.length));
		// Delivery through the terminal pair is not immediate, so peek is polled for up to about 5
		// seconds until all 12 bytes are waiting.
		for (int i = 0; i < 100 && serial.peek(b) < block.length; i++)
			Thread.sleep(50);
		assertEquals(block.length, serial.peek(b));
		assertArrayEquals(block, serial.receiveDataBlock(b));
		// receiveDataBlock drained the buffer, so nothing is left to peek.
		assertEquals(0, serial.peek(b));

		assertTrue(serial.closeConnection(a));
		assertTrue(serial.closeConnection(b));
		// A second close of the same id fails and records ERROR_INVALID_CONNECTION_ID as the last
		// error.
		assertFalse(serial.closeConnection(a));
		assertEquals(SerialCommJNI.ERROR_INVALID_CONNECTION_ID, serial.getLastErrorCode());
	}

	@Test
	public void testOpenMissingPortGivesErrorCode()
	{
		SerialCommJNI serial = new SerialCommJNI();
		int id = serial.openConnection(new File(tmp.getRoot(), "ttyNone").getPath(), SerialCommJNI.BAUDRATE_9600,
			SerialCommJNI.DATABITS_8, SerialCommJNI.STOPBITS_1, SerialCommJNI.PARITY_NONE);
		// A path with no device behind it yields ERROR_INVALID_PORT_ID both as the returned id and
		// as the last error code.
		assertEquals(SerialCommJNI.ERROR_INVALID_PORT_ID, id);
		assertEquals(SerialCommJNI.ERROR_INVALID_PORT_ID, serial.getLastErrorCode());
	}
}
