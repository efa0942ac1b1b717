/*
 * Wraps the system WifiManager. getScanSSIDResult asks for a scan, reads the scan list available
 * at that moment and returns the first SSID that contains SystemValue.OneKeyDID.
 */
package object.p2pipcam.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.List;

import object.p2pipcam.system.SystemValue;

public class WifiSetting {
	private WifiManager wifiManager;

	public WifiSetting(Context context) {
		wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	}

	public WifiManager getWifiManager() {
		return wifiManager;
	}

	/**
	 * Scans and returns the SSID that holds SystemValue.OneKeyDID (case ignored), else null.
	 */
	public String getScanSSIDResult() {
		wifiManager.startScan();
		List<ScanResult> results = wifiManager.getScanResults();
		if (results == null || SystemValue.OneKeyDID == null) {
			return null;
		}
		// Both sides are upper-cased, so the SSID "ipcam-wxyz100004abcde" matches the OneKeyDID
		// value WXYZ100004ABCDE.
		String did = SystemValue.OneKeyDID.toUpperCase();
		for (ScanResult result : results) {
			if (result.SSID != null && result.SSID.toUpperCase().contains(did)) {
				return result.SSID;
			}
		}
		return null;
	}
}
