/*
 * Checks three socket connectors that the ConnectionHandler creates from COM plugins. Each test
 * starts a one-shot loopback server on a free port, connects, sends one CommunicationData and
 * checks what comes back. The text and plain connectors talk to a line echo server, so the answer
 * shows how each one writes and parses a line. The web connector posts a serialized object to a
 * minimal HTTP server, which serializes an answer back. A last test connects to a port that was
 * just closed and expects a ConnectionException.
 */
package com.ralletor.afw.comm;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The socket connectors, created by the ConnectionHandler from COM plugins in a config, against
 * servers on 127.0.0.1 that the test starts.
 */
public class SocketConnectorTest {

  @BeforeClass
  public static void registerConnectors() throws Exception {
    // One config registers all three plugin ids so that createConnector can look each one up by
    // id.
    CommTestConfig.load("socket-config.xml",
        "<plugin type=\"COM\" id=\"TEXT\" class=\"com.ralletor.afw.comm.TextSocketConnector\"/>"
        + "<plugin type=\"COM\" id=\"PLAIN\" class=\"com.ralletor.afw.comm.PlainSocketConnector\"/>"
        + "<plugin type=\"COM\" id=\"WEB\" class=\"com.ralletor.afw.comm.WebServerConnector\"/>");
  }

  /** Accepts one client and sends every line it receives back. */
  private static int startLineEchoServer() throws Exception {
    // Port 0 lets the system pick a free port, a backlog of 1 is enough for the single client, and
    // binding to loopback keeps the server off other interfaces.
    final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
    new Thread() {
      public void run() {
        // Both sockets are in the try-with-resources, so the server closes after its one client;
        // the loop ends when readLine returns null at the client's end of stream.
        try (ServerSocket s = server; Socket client = s.accept()) {
          BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream()));
          PrintWriter out = new PrintWriter(client.getOutputStream(), true);
          for (String line = in.readLine(); line != null; line = in.readLine())
            out.println(line);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }.start();
    // The port can be returned before the thread reaches accept: the socket is already bound and
    // listening, so a connect made now waits in the backlog.
    return server.getLocalPort();
  }

  /** Answers one HTTP POST of a CommunicationData with CommunicationData("RE", received command). */
  private static int startServletServer() throws Exception {
    final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
    new Thread() {
      public void run() {
        try (ServerSocket s = server; Socket client = s.accept()) {
          DataInputStream in = new DataInputStream(client.getInputStream());
          int length = 0;
          // Reads header lines up to the blank one and keeps Content-Length. The line is
          // lower-cased because header names are case-insensitive, and substring(15) skips the 15
          // characters of content-length:.
          for (String line = in.readLine(); line.length() > 0; line = in.readLine())
            if (line.toLowerCase().startsWith("content-length:"))
              length = Integer.parseInt(line.substring(15).trim());
          byte[] body = new byte[length];
          // readFully blocks until exactly length bytes have arrived, so the body is complete
          // before it is deserialized.
          in.readFully(body);
          CommunicationData request = (CommunicationData) new ObjectInputStream(
              new java.io.ByteArrayInputStream(body)).readObject();
          ByteArrayOutputStream reply = new ByteArrayOutputStream();
          ObjectOutputStream oos = new ObjectOutputStream(reply);
          // The received command is echoed in the param field, so the test sees command RE and
          // param HELLO.
          oos.writeObject(new CommunicationData("RE", request.getCommand()));
          oos.flush();
          OutputStream out = client.getOutputStream();
          // Content-Length is the size of the serialized reply, and Connection: close tells the
          // client that the server ends the connection after this answer.
          out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + reply.size() + "\r\nConnection: close\r\n\r\n").getBytes());
          reply.writeTo(out);
          out.flush();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }.start();
    return server.getLocalPort();
  }

  @Test
  public void textSocketConnectorJoinsCommandAndParam() throws Exception {
    Connector c = ConnectionHandler.getInstance().createConnector("TEXT");
    assertTrue(c instanceof TextSocketConnector);
    c.connect("127.0.0.1:" + startLineEchoServer());
    assertTrue(c.isConnected());
    c.send(new CommunicationData("SET", "5"));
    // The expected SET5 shows that command and param are sent with no separator, and that the
    // echoed line is read back whole as the command.
    assertEquals("SET5", c.receive().getCommand());
    c.disconnect();
    assertFalse(c.isConnected());
  }

  @Test
  public void plainSocketConnectorSplitsAtTheSpace() throws Exception {
    Connector c = ConnectionHandler.getInstance().createConnector("PLAIN");
    assertTrue(c instanceof PlainSocketConnector);
    c.connect("127.0.0.1:" + startLineEchoServer());
    // The param itself contains a space; the expected SET and 5 6 show that the echoed line is
    // split at its first space only.
    c.send(new CommunicationData("SET", "5 6"));
    CommunicationData answer = c.receive();
    assertEquals("SET", answer.getCommand());
    assertEquals("5 6", answer.getParam());
    // the handler tracks the connector once it connected, and disconnects it on shutdown
    ConnectionHandler.getInstance().unloadAll();
    assertFalse(c.isConnected());
  }

  @Test
  public void webServerConnectorPostsAndReadsTheAnswer() throws Exception {
    Connector c = ConnectionHandler.getInstance().createConnector("WEB");
    assertTrue(c instanceof WebServerConnector);
    c.connect("http://127.0.0.1:" + startServletServer() + "/servlet");
    // The param is null; the server puts the command HELLO back as the answer's param.
    c.send(new CommunicationData("HELLO", null));
    CommunicationData answer = c.receive();
    assertEquals("RE", answer.getCommand());
    assertEquals("HELLO", answer.getParam());
    c.disconnect();
    assertFalse(c.isConnected());
  }

  @Test
  public void refusedConnectionFailsAndStaysDisconnected() throws Exception {
    // Binding and then closing a server socket yields a port that very likely has no listener, so
    // the connect is refused.
    ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
    int port = closed.getLocalPort();
    closed.close();
    Connector c = ConnectionHandler.getInstance().createConnector("TEXT");
    try {
      c.connect("127.0.0.1:" + port);
      fail("connected to a closed port");
    } catch (ConnectionException expected) {
      assertFalse(c.isConnected());
    }
  }
}
