package com.printer.sdk.easyconfig;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;

import com.printer.sdk.easyconfig.exception.ParameterErrorException;
import com.printer.sdk.easyconfig.utils.PrefUtils;
import com.printer.sdk.utils.XLog;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Finds the printers on the phone's Wi-Fi network and sets their IP address, by short ASCII
 * datagrams sent to UDP {@link #PORT} at the network's broadcast address (from DhcpInfo):
 * <ul>
 * <li>{@code FIND}; each printer answers {@code <ip> <mac>}, e.g. "192.168.1.20 00:11:22:33:44:55";</li>
 * <li>{@code SETIP <mac> <ip> <gateway> <mask>} (gateway and mask may be empty); the printer with
 * that MAC answers {@code OK <mac>} when it takes the address, {@code ERR <mac>} when not.</li>
 * </ul>
 * Every call blocks: run it off the main thread.
 */
public class EasyConfig {
	private static final String TAG = "EasyConfig";
	/** The printers' UDP port; runs point it at the stand-in printer's port. */
	public static int PORT = 9100;

	private final Context context;

	public EasyConfig(Context context) {
		this.context = context;
	}

	/**
	 * Broadcasts FIND and listens ms milliseconds for answers: posts 10010 with each printer's
	 * "<ip> <mac>" text, or 10011 when none answers.
	 */
	public void getPrinterMACs(Handler handler, int ms) throws ParameterErrorException {
		if (handler == null || ms <= 0) {
			throw new ParameterErrorException("handler " + handler + ", listening time " + ms);
		}
		int found = 0;
		try (DatagramSocket socket = send("FIND")) {
			long end = System.currentTimeMillis() + ms;
			String text;
			while ((text = receive(socket, end)) != null) {
				if (text.matches("\\d{1,3}(\\.\\d{1,3}){3} [0-9A-Fa-f]{2}(:[0-9A-Fa-f]{2}){5}")) {
					handler.obtainMessage(10010, text).sendToTarget();
					found++;
				}
			}
		} catch (IOException e) {
			XLog.e(TAG, "getPrinterMACs: " + e);
		}
		if (found == 0) {
			handler.sendEmptyMessage(10011);
		}
	}

	/** Returns 0 when the printer with this MAC acknowledges, -2 on timeout, -1 on failure. */
	public int setPrinterIPMAC(String mac, String ip, String gateway, String mask, int timeoutMs) {
		try (DatagramSocket socket = send("SETIP " + mac + " " + ip + " " + gateway + " " + mask)) {
			long end = System.currentTimeMillis() + timeoutMs;
			String text;
			while ((text = receive(socket, end)) != null) {
				if (text.equalsIgnoreCase("OK " + mac)) {
					return 0;
				}
				if (text.equalsIgnoreCase("ERR " + mac)) {
					return -1;
				}
			}
			return -2;
		} catch (IOException e) {
			XLog.e(TAG, "setPrinterIPMAC: " + e);
			return -1;
		}
	}

	/**
	 * Checks which hosts first..last of the phone's /24 do not answer (a probe that fails counts
	 * as no answer), stores these free addresses for PrefUtils.getIpSet (replacing the last
	 * scan's) and posts 10013.
	 */
	public void PingAll(Handler handler, int first, int last) {
		Set<String> free = ConcurrentHashMap.newKeySet();
		DhcpInfo dhcp = dhcpInfo();
		if (dhcp != null) {
			int ip = dhcp.ipAddress;
			String prefix = (ip & 0xFF) + "." + (ip >> 8 & 0xFF) + "." + (ip >> 16 & 0xFF) + ".";
			ExecutorService pool = Executors.newFixedThreadPool(32);
			for (int i = Math.max(first, 0); i <= Math.min(last, 255); i++) {
				String host = prefix + i;
				pool.execute(() -> {
					try {
						if (InetAddress.getByName(host).isReachable(500)) {
							return;
						}
					} catch (IOException e) {
						XLog.w(TAG, "PingAll: " + e);
					}
					free.add(host);
				});
			}
			pool.shutdown();
			try {
				pool.awaitTermination(1, TimeUnit.MINUTES);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		PrefUtils.setIpSet(context, new HashSet<>(free));
		handler.sendEmptyMessage(10013);
	}

	private DhcpInfo dhcpInfo() {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wifiManager == null ? null : wifiManager.getDhcpInfo();
	}

	/** Sends text to the broadcast address of the phone's network; returns the socket to read answers on. */
	private DatagramSocket send(String text) throws IOException {
		DhcpInfo dhcp = dhcpInfo();
		if (dhcp == null) {
			throw new IOException("no Wi-Fi network");
		}
		int b = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
		InetAddress broadcast = InetAddress.getByAddress(new byte[] {(byte) b, (byte) (b >> 8), (byte) (b >> 16), (byte) (b >> 24)});
		byte[] data = text.getBytes(StandardCharsets.US_ASCII);
		DatagramSocket socket = new DatagramSocket();
		try {
			socket.setBroadcast(true);
			socket.send(new DatagramPacket(data, data.length, broadcast, PORT));
		} catch (IOException e) {
			socket.close();
			throw e;
		}
		XLog.d(TAG, "sent \"" + text + "\" to " + broadcast.getHostAddress() + ":" + PORT);
		return socket;
	}

	/** The next answer's text, or null when none comes before end. */
	private static String receive(DatagramSocket socket, long end) throws IOException {
		long left = end - System.currentTimeMillis();
		if (left <= 0) {
			return null;
		}
		socket.setSoTimeout((int) left);
		byte[] buf = new byte[256];
		DatagramPacket packet = new DatagramPacket(buf, buf.length);
		try {
			socket.receive(packet);
		} catch (SocketTimeoutException e) {
			return null;
		}
		return new String(buf, 0, packet.getLength(), StandardCharsets.US_ASCII).trim();
	}
}
