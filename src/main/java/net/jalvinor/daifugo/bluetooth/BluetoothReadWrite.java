package net.jalvinor.daifugo.bluetooth;

import android.bluetooth.BluetoothSocket;
import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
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
	 * @param bluetoothSocket ソケット
	 */
	public BluetoothReadWrite(Context context,BluetoothSocket bluetoothSocket) {
		this.context = context;
		try {
			// The streams are static, so building any instance replaces the streams used by every
			// other instance.
			inputStream = bluetoothSocket.getInputStream();
			outputStream = bluetoothSocket.getOutputStream();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * データの書き込み
	 * @param data 書き込むデータ
	 */
	public void write(String data){
		try {
			// The message's length goes in front of it, in one write, so that read can take exactly
			// this message.
			new DataOutputStream(outputStream).writeUTF(data);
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
			// Blocks until one whole message that write sent has arrived, however its bytes came,
			// and takes no byte of the next one.
			value = new DataInputStream(inputStream).readUTF();

		} catch (IOException e) {
			e.printStackTrace();
		}

		return value;
	}
}
