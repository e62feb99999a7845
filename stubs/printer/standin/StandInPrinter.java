package standin;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * STAND-IN for a receipt / label printer (a device, not rebuilt here). It listens on TCP
 * (127.0.0.1, port 9100 by default), keeps every byte it receives so a run can read what was
 * printed, and answers the queries the app and the SDK send and then read back:
 * <ul>
 * <li>{@code 1D 49 43} (model name): the model text, settable, e.g. "SP-WEB80";</li>
 * <li>{@code 10 04 n} (real-time status): one status byte per n, settable;</li>
 * <li>{@code 10 05 01} (ready query polled by PrinterBlockSender): one byte, 1 = ready;</li>
 * <li>{@code 1D 28 48 06 00 30 30 d1-d4} (GS ( H, process-ID query sent after printing): the
 * process-ID reply {@code 37 22 d1-d4 00}.</li>
 * </ul>
 * On UDP, same port number (any address, answering only senders on 127.x, since EasyConfig's
 * broadcasts to 127.0.0.255 or 127.255.255.255 reach no socket bound to 127.0.0.1), it answers
 * EasyConfig's ASCII datagrams: {@code FIND} with {@code <address> <mac>} (address 127.0.0.1 at
 * start, MAC settable), and {@code SETIP <mac> <ip> <gateway> <mask>} for its MAC with
 * {@code OK <mac>}, taking ip as the address it answers FIND with from then on ({@code ERR <mac>}
 * when ip is not a dotted quad); {@code setSilent(true)} makes it answer no datagram.
 * <p>
 * Wi-Fi provisioning (the app's 205-byte UDP request to the printer on its hotspot, sent to this
 * port, by unicast or broadcast): {@code 90 01}, code (int32 LE), SSID (64 bytes + length),
 * password (64 + length), SSID again (64 + length), checksum (int32 BE, plain byte sum of bytes
 * 0-200). It keeps the request with the bytes received and answers the sender with 10 bytes, little
 * endian: {@code 90 01}, the request's code, status: 0, or what {@code setProvisionStatus} asks
 * (-1 busy), -2 when the checksum is wrong. After status 0 it sends the second reply (same layout,
 * status 0), as a printer does once it has joined the network, to 127.0.0.1:1040 twice a second
 * for 20 s.
 * Start it by hand with {@code java stubs/printer/standin/StandInPrinter.java [port] [model] [mac]};
 * it then prints what it receives. Tests start it in-process.
 */
public class StandInPrinter implements Closeable {
	private final int requestedPort;
	private ServerSocket server;
	private DatagramSocket udp;
	private final List<Socket> clients = new CopyOnWriteArrayList<>();
	private final ByteArrayOutputStream received = new ByteArrayOutputStream();
	private final Map<Integer, Integer> status = new ConcurrentHashMap<>();
	private volatile String model = "SP-WEB80";
	private volatile int ready = 1;
	private volatile boolean echo;
	private volatile String mac = "02:00:00:00:91:00";
	private volatile String address = "127.0.0.1";
	private volatile boolean silent;
	private volatile int provisionStatus;

	public StandInPrinter(int port) {
		this.requestedPort = port;
		for (int n = 1; n <= 4; n++) {
			status.put(n, 0x12); // the fixed bits of a DLE EOT reply, nothing wrong
		}
	}

	public synchronized StandInPrinter start() throws IOException {
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort));
		Thread t = new Thread(this::acceptLoop, "stand-in-printer");
		t.setDaemon(true);
		t.start();
		udp = new DatagramSocket(requestedPort);
		Thread u = new Thread(this::udpLoop, "stand-in-printer-udp");
		u.setDaemon(true);
		u.start();
		return this;
	}

	public int port() {
		return server.getLocalPort();
	}

	public int udpPort() {
		return udp.getLocalPort();
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	/** true: answers no datagram, as a printer that is off. */
	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	public void setModel(String model) {
		this.model = model;
	}

	/** The byte answered to {@code 10 04 n}; a negative value: no answer. */
	public void setStatus(int n, int value) {
		status.put(n, value);
	}

	/** The byte answered to {@code 10 05 01}: 1 ready, 0 busy, 2-4 printer errors. */
	public void setReady(int value) {
		this.ready = value;
	}

	public byte[] received() {
		synchronized (received) {
			return received.toByteArray();
		}
	}

	public void clearReceived() {
		synchronized (received) {
			received.reset();
		}
	}

	/** Waits up to ms for the bytes received to contain part. */
	public boolean awaitReceived(byte[] part, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		do {
			if (indexOf(received(), part, 0) >= 0) {
				return true;
			}
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
		return false;
	}

	/** The number of links open now. */
	public int openLinks() {
		clients.removeIf(Socket::isClosed);
		return clients.size();
	}

	@Override
	public synchronized void close() {
		try {
			if (server != null) {
				server.close();
			}
		} catch (IOException ignored) {
		}
		if (udp != null) {
			udp.close();
		}
		for (Socket s : clients) {
			try {
				s.close();
			} catch (IOException ignored) {
			}
		}
		clients.clear();
	}

	private void acceptLoop() {
		while (!server.isClosed()) {
			try {
				Socket s = server.accept();
				clients.add(s);
				Thread t = new Thread(() -> serve(s), "stand-in-printer-link");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serve(Socket s) {
		byte[] window = new byte[11];
		int seen = 0;
		try (InputStream in = s.getInputStream(); OutputStream out = s.getOutputStream()) {
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				synchronized (received) {
					received.write(buf, 0, n);
				}
				if (echo) {
					System.out.println(describe(buf, n));
				}
				for (int i = 0; i < n; i++) {
					System.arraycopy(window, 1, window, 0, window.length - 1);
					window[window.length - 1] = buf[i];
					if (++seen < 3) {
						continue;
					}
					byte[] reply = answer(window);
					if (reply != null) {
						out.write(reply);
						out.flush();
					}
				}
			}
		} catch (IOException ignored) {
		} finally {
			clients.remove(s);
		}
	}

	private void udpLoop() {
		byte[] buf = new byte[512];
		while (!udp.isClosed()) {
			try {
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				udp.receive(p);
				if (p.getLength() == 205 && buf[0] == (byte) 0x90 && buf[1] == 0x01) {
					provision(Arrays.copyOf(buf, 205), p);
					continue;
				}
				String text = new String(buf, 0, p.getLength(), StandardCharsets.US_ASCII);
				if (echo) {
					System.out.println("udp from " + p.getAddress().getHostAddress() + ": " + text);
				}
				String reply = p.getAddress().isLoopbackAddress() && !silent ? answer(text.split(" ", -1)) : null;
				if (reply != null) {
					byte[] r = reply.getBytes(StandardCharsets.US_ASCII);
					udp.send(new DatagramPacket(r, r.length, p.getSocketAddress()));
				}
			} catch (IOException e) {
				return;
			}
		}
	}

	/** The status answered to a provisioning request with a good checksum: 0, -1 busy, -2. */
	public void setProvisionStatus(int status) {
		this.provisionStatus = status;
	}

	private void provision(byte[] req, DatagramPacket from) throws IOException {
		synchronized (received) {
			received.write(req, 0, req.length);
		}
		int sum = 0;
		for (int i = 0; i <= 200; i++) {
			sum += req[i] & 0xFF;
		}
		int status = sum == ByteBuffer.wrap(req, 201, 4).getInt() ? provisionStatus : -2;
		int code = ByteBuffer.wrap(req, 2, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
		if (echo) {
			System.out.println("provisioning for " + new String(req, 6, req[70], StandardCharsets.UTF_8) + ", status " + status);
		}
		if (!from.getAddress().isLoopbackAddress() || silent) {
			return;
		}
		udp.send(new DatagramPacket(provisionReply(code, status), 10, from.getSocketAddress()));
		if (status != 0) {
			return;
		}
		Thread t = new Thread(() -> {
			byte[] r = provisionReply(code, 0);
			for (int i = 0; i < 40 && !udp.isClosed(); i++) {
				try {
					udp.send(new DatagramPacket(r, r.length, InetAddress.getLoopbackAddress(), 1040));
					Thread.sleep(500);
				} catch (IOException | InterruptedException e) {
					return;
				}
			}
		}, "stand-in-printer-provision");
		t.setDaemon(true);
		t.start();
	}

	private static byte[] provisionReply(int code, int status) {
		return ByteBuffer.allocate(10).order(ByteOrder.LITTLE_ENDIAN).put((byte) 0x90).put((byte) 0x01).putInt(code).putInt(status).array();
	}

	private String answer(String[] m) {
		if (m.length == 1 && m[0].equals("FIND")) {
			return address + " " + mac;
		}
		if (m.length == 5 && m[0].equals("SETIP") && m[1].equalsIgnoreCase(mac)) {
			if (!m[2].matches("\\d{1,3}(\\.\\d{1,3}){3}")) {
				return "ERR " + mac;
			}
			address = m[2];
			return "OK " + mac;
		}
		return null;
	}

	private byte[] answer(byte[] w) {
		if (w[0] == 0x1D && w[1] == 0x28 && w[2] == 0x48 && w[3] == 0x06 && w[4] == 0 && w[5] == 0x30 && w[6] == 0x30) {
			return new byte[] { 0x37, 0x22, w[7], w[8], w[9], w[10], 0 };
		}
		byte[] q = Arrays.copyOfRange(w, w.length - 3, w.length);
		if (q[0] == 0x1D && q[1] == 0x49 && q[2] == 0x43) {
			return model.getBytes(StandardCharsets.UTF_8);
		}
		if (q[0] == 0x10 && q[1] == 0x04 && status.getOrDefault((int) q[2], -1) >= 0) {
			return new byte[] { (byte) (int) status.get((int) q[2]) };
		}
		if (q[0] == 0x10 && q[1] == 0x05 && q[2] == 0x01) {
			return new byte[] { (byte) ready };
		}
		return null;
	}

	static int indexOf(byte[] data, byte[] part, int from) {
		outer: for (int i = from; i <= data.length - part.length; i++) {
			for (int j = 0; j < part.length; j++) {
				if (data[i + j] != part[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static String describe(byte[] buf, int n) {
		StringBuilder hex = new StringBuilder();
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < n; i++) {
			hex.append(String.format("%02X ", buf[i] & 0xFF));
			text.append(buf[i] >= 0x20 && buf[i] < 0x7F ? (char) buf[i] : '.');
		}
		return "received " + n + " bytes: " + hex + "| " + text;
	}

	public static void main(String[] args) throws Exception {
		StandInPrinter p = new StandInPrinter(args.length > 0 ? Integer.parseInt(args[0]) : 9100);
		if (args.length > 1) {
			p.setModel(args[1]);
		}
		if (args.length > 2) {
			p.setMac(args[2]);
		}
		p.echo = true;
		p.start();
		System.out.println("stand-in printer on 127.0.0.1:" + p.port() + " (TCP and UDP), model " + p.model + ", MAC " + p.mac);
		Thread.currentThread().join();
	}
}
