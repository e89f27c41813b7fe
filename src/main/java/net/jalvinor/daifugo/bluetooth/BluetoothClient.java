package net.jalvinor.daifugo.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import java.io.IOException;

import net.jalvinor.daifugo.Daifugo;

/**
 * Connects to the host's RFCOMM service off the UI thread; once connected, the socket is stored in
 * Daifugo.bluetoothServerSocket, which the reader in ParticipationRoomActivity waits for.
 */
public class BluetoothClient extends Thread{
	private BluetoothSocket bluetoothSocket;

	public BluetoothClient(BluetoothDevice device, Context context){
		try {
			bluetoothSocket = device.createRfcommSocketToServiceRecord(BluetoothServer.APP_UUID);
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		// Connecting starts as soon as the object is constructed.
		start();
	}

	public void run(){
		// Discovery slows a connection down, so it is stopped first.
		BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
		try {
			bluetoothSocket.connect();
		} catch (IOException e) {
			e.printStackTrace();
			try {
				bluetoothSocket.close();
			} catch (IOException closeException) {
				closeException.printStackTrace();
			}
			return;
		}
		Daifugo.bluetoothServerSocket = bluetoothSocket;
	}
}
