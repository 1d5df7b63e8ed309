/*
 * Carries CommunicationData objects to and from a servlet over HTTP using Java serialization.
 * connect parses the URL and marks the connector connected. Each send opens a fresh POST
 * connection to that URL, stores it in servletConnection and writes the serialized object. receive
 * then reads the reply from that same connection, so each receive answers the send just before it.
 * disconnect drops the current connection and clears the connected flag.
 */
package com.ralletor.afw.comm;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A connector to talk to a web server.
 * 
 * <p>
 * <b>Connect string:</b> url to the servlet.
 * </p>
 * 
 * <p>
 * <b>Service Provider:</b> Typically this connector should work with any J2EE
 * web server.
 * </p>
 * 
 */
public class WebServerConnector extends Connector {

	public static final String CONNECTOR_ID = "WebServerConnector";

	private URL servletURL;

	private HttpURLConnection servletConnection;

	/* (non-Javadoc)
	 * @see com.ralletor.afw.comm.Connector#getID()
	 */
	public String getID() {
		return CONNECTOR_ID;
	}

	/**
	 * Connect ...
	 */
	public void connect(String connString) throws ConnectionException {
		// A second connect is refused until disconnect clears the flag; a malformed URL, or a
		// scheme whose connection is not an HttpURLConnection, is logged and rethrown as
		// ConnectionException.
		if (isConnected())
			throw new ConnectionException("Already connected");
		try {
			servletURL = new URL(connString);
			servletConnection = (HttpURLConnection) servletURL.openConnection();
			servletConnection.setDoInput(true);
			servletConnection.setDoOutput(true);
			servletConnection.setUseCaches(false);
			servletConnection.setDefaultUseCaches(false);
			setConnected(true);
		} catch (Exception e) {
			getLogger().error("Error connecting to servlet (" + connString + "): ", e);
			throw new ConnectionException("Connection is invalid.", e);
		}
	}

	/**
	 * Disconnect ...
	 */
	public void disconnect() throws ConnectionException {
		if (isConnected()) {
			// Closes whichever connection was stored last: the one from the most recent send, or
			// the one from connect if nothing was sent.
			servletConnection.disconnect();
			servletConnection = null;
			setConnected(false);
		}
	}

	/**
	 * Send data to server.
	 */
	public void send(CommunicationData data) throws ConnectionException {
		if (!isConnected())
			throw new ConnectionException("No connection to servlet.");
		try {
			// An HttpURLConnection carries a single request, so every send replaces the connection
			// from connect or from the previous send.
			servletConnection = (HttpURLConnection) servletURL.openConnection();
			servletConnection.setDoInput(true);
			servletConnection.setDoOutput(true);
			servletConnection.setUseCaches(false);
			servletConnection.setRequestMethod("POST");
			// The object is serialized into memory first so its byte count is known for
			// Content-Length; 1024 is only the starting capacity and the buffer grows as needed.
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream(1024);
			ObjectOutputStream oos = new ObjectOutputStream(byteStream);
			oos.writeObject(data);
			oos.flush();
			servletConnection.setRequestProperty("Content-Length", String.valueOf(byteStream.size()));
			servletConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			byteStream.writeTo(servletConnection.getOutputStream());
		} catch (Exception e) {
			getLogger().error("Error sending data", e);
			throw new ConnectionException("Error sending data to servlet.", e);
		}
	}

	public CommunicationData receive() throws ConnectionException {
		if (!isConnected())
			throw new ConnectionException("No connection to servlet.");
		CommunicationData data = null;
		try {
			// Reading the input stream sends the request written by send if it has not gone out
			// yet; the stream is closed in the finally block even when deserialization fails.
			InputStream in = servletConnection.getInputStream();
			Object o;
			try {
				ObjectInputStream is = new ObjectInputStream(in);
				// Only the classes that a CommunicationData holds are read; any other class is
				// refused before it is created.
				is.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
						"com.ralletor.afw.comm.CommunicationData;java.util.HashMap;java.util.Map$Entry;java.lang.*;!*"));
				o = is.readObject();
			} finally {
				in.close();
			}
			// A null or foreign object becomes an exception here, so all failures leave through
			// the same log-and-wrap path.
			if (o instanceof CommunicationData)
				data = (CommunicationData) o;
			else
				throw new Exception("Received object is not a CommunicationData object.");
		} catch (Exception e) {
			getLogger().error("Error receiving data", e);
			throw new ConnectionException("Failed to read data from stream.", e);
		}
		
		return data;
	}

}
