package net.jalvinor.daifugo.bluetooth;

import android.bluetooth.BluetoothSocket;
import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * ソケットを通してデータのやりとりするクラス
 *
 */
public class BluetoothReadWrite {
	/**
	 * 読み取り用 InputStream
	 */
	public static InputStream inputStream;
	/**
	 * 書き込み用 OutputStream
	 */
	public static OutputStream outputStream;
	/**
	 * アクティビティ
	 */
	private Context context;

	/**
	 * コンストラクタ
	 * @param context アクティビティ
	 * @param mBluetoothSocket ソケット
	 */
	public BluetoothReadWrite(Context context,BluetoothSocket mBluetoothSocket) {
		this.context = context;
		try {
			// The streams are static, so building any instance replaces the streams used by every
			// other instance.
			inputStream = mBluetoothSocket.getInputStream();
			outputStream = mBluetoothSocket.getOutputStream();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * データの書き込み
	 * @param data 書き込むデータ
	 */
	public void write(String data){
		// Android's default charset is UTF-8, which matches the decoding in read.
		byte[] buf = data.getBytes();

		try {
			outputStream.write(buf);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * データの読み出し
	 * @return 読み出した文字列
	 */
	public String read(){
		// Stays empty when reading throws, so callers treat "" as "nothing received".
		String value= "";

		try {
			byte[] buf = new byte[1024];

			// Blocks until bytes arrive and takes at most 1024, so one call may hold part of a
			// message or several messages.
			int byteSize = inputStream.read(buf);

			byte[] bufResize = new byte[byteSize];

			for (int i = 0; i < byteSize; i++) {
			    bufResize[i] = buf[i];
			}

			value = new String(bufResize, "UTF-8");

		} catch (IOException e) {
			e.printStackTrace();
		}

		return value;
	}
}
