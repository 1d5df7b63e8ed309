package com.ralletor.afw.comm;

import static org.junit.Assert.*;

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
    c.connect(USER + ":" + PASSWORD + "@127.0.0.1:22");
    assertTrue(c.isConnected());
    // the answer is the screen below the command: its output, then the prompt line
    String answer = c.executeCommand("echo hello", 10000);
    assertEquals("hello", answer.substring(0, answer.indexOf('\n')).trim());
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
    c.disconnect();
  }
}
