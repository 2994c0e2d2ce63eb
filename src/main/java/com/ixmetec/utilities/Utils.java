/*
 * Small device helpers: an OK alert, and the MAC or first non-loopback IP address read from the
 * network interfaces, each address helper falling back to "" on failure.
 */
package com.ixmetec.utilities;

import android.app.Activity;
import android.app.AlertDialog;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class Utils {

    public static void showAlert(String message, Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }

    // MAC address of the named interface (e.g. "wlan0"), as "AA:BB:CC:DD:EE:FF"; "" when unknown
    public static String getMACAddress(String interfaceName) {
        try {
            for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // A null name takes the first interface enumerated.
                if (interfaceName != null && !intf.getName().equalsIgnoreCase(interfaceName)) {
                    continue;
                }
                byte[] mac = intf.getHardwareAddress();
                // The first matching interface without a hardware address ends the search with "".
                if (mac == null) {
                    return "";
                }
                StringBuilder buf = new StringBuilder();
                for (byte b : mac) {
                    // %02X prints a negative byte as its unsigned value, so bytes 0x0A and -1 give
                    // "0A:FF".
                    buf.append(buf.length() > 0 ? ":" : "").append(String.format("%02X", b));
                }
                return buf.toString();
            }
        } catch (Exception e) {
            // Any exception, such as a SocketException, is printed and the method answers "".
            e.printStackTrace();
        }
        return "";
    }

    // First non-loopback address of the device, IPv4 or IPv6; "" when none
    public static String getIPAddress(boolean useIPv4) {
        try {
            for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress addr : Collections.list(intf.getInetAddresses())) {
                    if (addr.isLoopbackAddress()) {
                        continue;
                    }
                    String sAddr = addr.getHostAddress();
                    // Only IPv6 text contains a colon.
                    boolean isIPv4 = sAddr.indexOf(':') < 0;
                    if (useIPv4 && isIPv4) {
                        return sAddr;
                    }
                    if (!useIPv4 && !isIPv4) {
                        int zone = sAddr.indexOf('%');
                        // The zone suffix is dropped, so "fe80::1%wlan0" becomes "FE80::1".
                        return (zone < 0 ? sAddr : sAddr.substring(0, zone)).toUpperCase();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception is printed and the method answers "".
            e.printStackTrace();
        }
        return "";
    }
}
