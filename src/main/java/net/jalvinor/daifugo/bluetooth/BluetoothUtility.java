/*
 * Small helpers for the Bluetooth screens. getMyMacAddress asks the system WifiManager for the
 * current connection info and returns the MAC address it reports, which the room screen shows
 * under the model name.
 */
package net.jalvinor.daifugo.bluetooth;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.io.IOException;
import java.io.InputStream;

public class BluetoothUtility {

	public static String read(Context context,InputStream in){
		while(true){
			try {
				byte[] buf = new byte[1024];
				int byteSize = in.read(buf);

				// The new array holds only the bytes actually read: a read of 12 bytes copies
				// buf[0] through buf[11].
				byte[] bufResize = new byte[byteSize];

				for (int i = 0; i < byteSize; i++) {
				    bufResize[i] = buf[i];
				}
			} catch (IOException e) {
				 e.printStackTrace();
			}
		}
	}

	/**
	 * 自分の端末のMACアドレスを返す
	 * @param context コンテキスト
	 * @return 自分の端末のWi-FiのMACアドレス
	 */
	public static String getMyMacAddress(Context context){
		WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		return wifiInfo.getMacAddress();
	}
}
