package com.dranotix.app.whatsappbulksms;

import java.net.NetworkInterface;
import java.net.SocketException;

public class MacAddressUtil {

    /**
     * The hardware address of the named interface as "AA:BB:CC:DD:EE:FF", or "" when the device
     * has no such interface or it has no address.
     */
    public static String getMacAddress(String interfaceName) {
        try {
            NetworkInterface networkInterface = NetworkInterface.getByName(interfaceName);
            byte[] address = networkInterface == null ? null : networkInterface.getHardwareAddress();
            if (address == null) {
                return "";
            }
            StringBuilder mac = new StringBuilder();
            for (byte b : address) {
                // A colon goes before every byte except the first, so 6 bytes give 17 characters.
                if (mac.length() > 0) {
                    mac.append(':');
                }
                // %02X prints a byte unsigned in two digits: -1 gives "FF", 10 gives "0A".
                mac.append(String.format("%02X", b));
            }
            return mac.toString();
        } catch (SocketException e) {
            return "";
        }
    }
}
