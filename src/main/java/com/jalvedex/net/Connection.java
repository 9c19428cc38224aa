package com.jalvedex.net;

import com.jalvedex.utils.IoUtils;
import com.jalvedex.utils.Logger;
import com.jalvedex.utils.LocalStore;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Vector;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * A TCP connection to the social server. Each frame is a 4-byte big-endian length and a command
 * Vector serialized by LocalStore. A reader thread queues the frames for read(), which does not
 * block. State: 0 not connected, 2 connected.
 */
public class Connection implements Runnable {
	public long lastAttemptTime;

	private final ConnectionStateListener listener;
	private final ConcurrentLinkedQueue<byte[]> incoming = new ConcurrentLinkedQueue<byte[]>();
	private volatile int state = 0;
	private Socket socket;
	private DataOutputStream out;

	private Connection(ConnectionStateListener listener) {
		this.listener = listener;
	}

	public static Connection create(int type, ConnectionStateListener listener) {
		return new Connection(listener);
	}

	public void connect(String host, int port) {
		lastAttemptTime = System.currentTimeMillis();
		try {
			socket = new Socket();
			socket.connect(new InetSocketAddress(host, port), 10000);
			out = new DataOutputStream(socket.getOutputStream());
			setState(2);
			new Thread(this, "connection-reader").start();
		} catch (IOException e) {
			Logger.warn("connect to %s:%d failed: %s", host, port, e);
			close();
		}
	}

	public int getState() {
		return state;
	}

	public byte[] read() {
		return incoming.poll();
	}

	public synchronized void send(Vector command) {
		if (state != 2) {
			return;
		}
		try {
			byte[] frame = LocalStore.serialize(command);
			out.writeInt(frame.length);
			out.write(frame);
			out.flush();
		} catch (IOException e) {
			Logger.warn("send failed: %s", e);
			close();
		}
	}

	/** Reports the loss once: the state is 0 before the socket closes, so the reader stays quiet. */
	public void close() {
		setState(0);
		IoUtils.close(socket);
	}

	private void setState(int newState) {
		int oldState = state;
		state = newState;
		listener.onStateChanged(oldState, newState);
	}

	@Override
	public void run() {
		try {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			while (state == 2) {
				byte[] frame = new byte[in.readInt()];
				in.readFully(frame);
				incoming.add(frame);
			}
		} catch (IOException e) {
			if (state == 2) {
				Logger.warn("connection lost: %s", e);
				close();
			}
		}
	}
}
