package com.renvelor.home.util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Addresses of this device.
 */
public class NetworkUtils {

	/** This device's first non-loopback IPv4 (or IPv6) address as text; "" when it has none. */
	public static String getIpAddress(boolean useIPv4) {
		try {
			for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
					if (!address.isLoopbackAddress() && (address instanceof Inet4Address) == useIPv4) {
						String host = address.getHostAddress();
						// IPv6 addresses lose their zone suffix, e.g. "%eth0"
						return host.indexOf('%') < 0 ? host : host.substring(0, host.indexOf('%'));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
