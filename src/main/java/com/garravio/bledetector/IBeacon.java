package com.garravio.bledetector;

import android.bluetooth.BluetoothDevice;

import java.util.Locale;

/**
 * An iBeacon advertisement: its proximity UUID, major, minor and measured power, with the sender's
 * address and the signal strength it was received at.
 */
public class IBeacon {

	private final String proximityUuid;
	private final int major;
	private final int minor;
	private final int txPower;
	private final int rssi;
	private final String bluetoothAddress;

	private IBeacon(String proximityUuid, int major, int minor, int txPower, int rssi, String bluetoothAddress) {
		this.proximityUuid = proximityUuid;
		this.major = major;
		this.minor = minor;
		this.txPower = txPower;
		this.rssi = rssi;
		this.bluetoothAddress = bluetoothAddress;
	}

	/**
	 * The beacon of a scan record: the manufacturer data 4C 00 02 15 (Apple, iBeacon, 21 bytes)
	 * followed by the UUID (16 bytes), major and minor (2 bytes each, big-endian) and the measured
	 * power. null for another frame, a UUID that none of uuidFilters names (the case is ignored) or
	 * a major that none of majorFilters names; a null filter lets every value through.
	 */
	public static IBeacon fromScanData(byte[] scanData, int rssi, BluetoothDevice device, String[] uuidFilters,
			int[] majorFilters) {
		for (int start = 0; scanData != null && start + 25 <= scanData.length; start++) {
			if ((scanData[start] & 0xff) == 0x4c && scanData[start + 1] == 0x00 && scanData[start + 2] == 0x02
					&& scanData[start + 3] == 0x15) {
				StringBuilder hex = new StringBuilder();
				for (int i = 0; i < 16; i++) {
					hex.append(String.format(Locale.US, "%02x", scanData[start + 4 + i] & 0xff));
					if (i == 3 || i == 5 || i == 7 || i == 9) {
						hex.append('-');
					}
				}
				int major = (scanData[start + 20] & 0xff) << 8 | scanData[start + 21] & 0xff;
				int minor = (scanData[start + 22] & 0xff) << 8 | scanData[start + 23] & 0xff;
				String uuid = hex.toString();
				if (!matches(uuid, uuidFilters) || !matches(major, majorFilters)) {
					return null;
				}
				return new IBeacon(uuid, major, minor, scanData[start + 24], rssi,
						device == null ? null : device.getAddress());
			}
		}
		return null;
	}

	private static boolean matches(String uuid, String[] filters) {
		if (filters == null) {
			return true;
		}
		for (String filter : filters) {
			if (uuid.equalsIgnoreCase(filter)) {
				return true;
			}
		}
		return false;
	}

	private static boolean matches(int major, int[] filters) {
		if (filters == null) {
			return true;
		}
		for (int filter : filters) {
			if (major == filter) {
				return true;
			}
		}
		return false;
	}

	public String getProximityUuid() {
		return proximityUuid;
	}

	public int getMajor() {
		return major;
	}

	public int getMinor() {
		return minor;
	}

	public int getRssi() {
		return rssi;
	}

	public String getBluetoothAddress() {
		return bluetoothAddress;
	}

	@Override
	public String toString() {
		return "IBeacon " + proximityUuid + " " + major + "/" + minor + " tx " + txPower + " rssi " + rssi + " "
				+ bluetoothAddress;
	}
}
