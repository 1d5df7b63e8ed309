package com.ralletor.afw.comm;

import static org.junit.Assert.*;

import com.ralletor.afw.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The SSH connector against the loopback sshd and its test user that .ci/run sets up.
 */
public class SSHClientConnectorTest {

  private static final String USER = "sshtest";
  private static final String PASSWORD = "sshtest";

  @BeforeClass
  public static void registerConnector() throws Exception {
    CommTestConfig.load("ssh-config.xml",
        "<plugin type=\"COM\" id=\"SSH\" class=\"com.ralletor.afw.comm.SSHClientConnector\"/>");
  }

  @Test
  public void runsACommandAndReadsTheUserName() throws Exception {
    SSHClientConnector c = (SSHClientConnector) ConnectionHandler.getInstance().createConnector("SSH");
    c.setTimeOutInMillis(10000);
    // a new host key is remembered in the known hosts file
    File knownHosts = File.createTempFile("known_hosts", "");
    knownHosts.deleteOnExit();
    c.addKnownHostPath(knownHosts);
    c.connect(USER + ":" + PASSWORD + "@127.0.0.1:22");
    assertTrue(c.isConnected());
    assertTrue(knownHosts.length() > 0);
    // the answer is the screen below the command: its output, then the prompt line
    String answer = c.executeCommand("echo hello", 10000);
    assertEquals("hello", answer.substring(0, answer.indexOf('\n')).trim());
    // a command wider than 120 columns is found in the echo too
    String word = new String(new char[150]).replace('\0', 'w');
    assertEquals(word, c.executeCommand("echo " + word, 10000).split("\n")[0].trim());
    assertEquals(USER, c.getUserSettings().getUsername());
    // the handler tracks the connector once it connected, and disconnects it on shutdown
    ConnectionHandler.getInstance().unloadAll();
    assertFalse(c.isConnected());
  }

  @Test
  public void wrongPasswordFails() throws Exception {
    SSHClientConnector c = (SSHClientConnector) ConnectionHandler.getInstance().createConnector("SSH");
    try {
      c.connect(USER + ":wrong@127.0.0.1:22");
      fail("logged in with a wrong password");
    } catch (ConnectionException expected) {
      assertFalse(c.isConnected());
    }
    c.connect(USER + ":" + PASSWORD + "@127.0.0.1:22");
    assertEquals("hello", c.executeCommand("echo hello", 10000).split("\n")[0].trim());
    // a time-out of 0 waits without a deadline, past the first heartbeat
    assertEquals("slept", c.executeCommand("sleep 1; echo slept", 0).split("\n")[0].trim());
    // a password reaches the session but no log line, not even at the debug level
    ByteArrayOutputStream console = new ByteArrayOutputStream();
    PrintStream out = System.out;
    System.setOut(new PrintStream(console, true));
    Logger.setLogLevel(Logger.DEBUG);
    try {
      c.performPasswordAuthentication("pw4711");
      // the log is written in order by its own thread, so the password line would come first
      Logger.getInstanceFor("test").info("logged up to here");
      for (int i = 0; i < 50 && !console.toString().contains("logged up to here"); i++)
        Thread.sleep(100);
    } finally {
      Logger.setLogLevel(Logger.INFO);
      System.setOut(out);
    }
    assertTrue(console.toString().contains("logged up to here"));
    assertFalse(console.toString(), console.toString().contains("pw4711"));
    c.disconnect();
  }
}
