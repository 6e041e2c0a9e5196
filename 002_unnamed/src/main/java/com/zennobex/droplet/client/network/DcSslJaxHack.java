package com.zennobex.droplet.client.network;

import java.io.IOException;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.net.Socket;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import unnamed.Connection;
import unnamed.ConnectionFactory;
import unnamed.GlobalRegistry;
import unnamed.SocketConnection;
import unnamed.StatusListener;

/**
 * The secure socket connection, which the client loads by name when the server asks for SSL: a
 * socket connection over the platform's SSL socket factory, whose keys and trust are the JVM's
 * settings. The connection's reader takes only what available() reports, which an SSL stream
 * reports only once it has decrypted it, so a thread hands the decrypted bytes on through a pipe.
 */
public class DcSslJaxHack implements ConnectionFactory
{
	public Connection createRenderer(GlobalRegistry context, StatusListener listener)
	{
		return new SocketConnection(context, listener)
		{
			public Socket openSocket(String server, int port) throws IOException
			{
				// the handshake is part of the connect, so a key that isn't trusted is a failed connect
				SSLSocket socket = (SSLSocket) ((SSLSocketFactory) createValue()).createSocket(server, port);
				SSLParameters params = socket.getSSLParameters();
				// With "HTTPS" identification, the handshake also checks that the certificate
				// names the host connected to, not only that it is trusted.
				params.setEndpointIdentificationAlgorithm("HTTPS");
				socket.setSSLParameters(params);
				socket.startHandshake();
				return socket;
			}

			public void connect(String host, int port) throws IOException
			{
				super.connect(host, port);
				// The pump wraps whatever stream super.connect left in input, so it must run after
				// it. Reconnect repeats this for the new socket's stream.
				pump();
				getApp().getStatusManager().setConnectionSecure(true);
			}

			public void reconnect()
			{
				super.reconnect();
				pump();
			}

			private void pump()
			{
				final InputStream secure = input;
				final PipedOutputStream out = new PipedOutputStream();
				try
				{
					// The pipe holds 16384 bytes. When it is full, the pump thread's write waits
					// until the reader has taken some.
					input = new PipedInputStream(out, 16384);
				}
				catch (IOException e)
				{
					// Without a pipe, input stays the SSL stream and the reader is not switched.
					return;
				}
				reader.setInput(input);
				Thread t = new Thread("DcSslReader")
				{
					public void run()
					{
						byte[] buffer = new byte[4096];
						try
						{
							// Read returns -1 at the end of the stream. Closing the pipe then
							// passes the end on to the reader.
							for (int n = secure.read(buffer); n > 0; n = secure.read(buffer))
							{
								out.write(buffer, 0, n);
								out.flush();
							}
							out.close();
						}
						catch (IOException e)
						{
						}
					}
				};
				// A daemon thread, so a blocked read never keeps the JVM alive.
				t.setDaemon(true);
				t.start();
			}

			public boolean isSecure()
			{
				return true;
			}

			public String getDescription()
			{
				return "CONNECTION\n  SSL connected to " + getHost() + "\n";
			}
		};
	}

	public Object createValue()
	{
		return SSLSocketFactory.getDefault();
	}
}
