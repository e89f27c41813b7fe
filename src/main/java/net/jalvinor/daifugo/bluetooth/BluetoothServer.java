/*
 * Waits on a background thread for one incoming RFCOMM connection to the host's room. The
 * constructor opens the listening socket and starts the thread. run accepts a single connection
 * and adds its socket to the shared Daifugo.bluetoothClientSockets list. It then shows the remote
 * device in the given list and closes the listening socket, so no further connection is taken.
 * cancel closes the socket from outside, which ends a pending accept.
 */
package net.jalvinor.daifugo.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.IOException;
import java.util.UUID;

import net.jalvinor.daifugo.Daifugo;

public class BluetoothServer extends Thread{
	private BluetoothServerSocket bluetoothServerSocket;
	/**
	 * A connecting device must use this same UUID to reach this service.
	 */
	public static final UUID APP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	private Context context;
	private ListView listview;
	private ArrayAdapter<String> arrayAdapter;
	private BluetoothSocket bluetoothSocket;
	private Handler handler = new Handler();

	public BluetoothServer(Context context, ListView listView,ArrayAdapter<String> arrayAdapter){
		this.context = context;
		this.listview = listView;
		this.arrayAdapter = arrayAdapter;
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		try {
			bluetoothServerSocket = bluetoothAdapter
										.listenUsingRfcommWithServiceRecord("touhoudaifugo", APP_UUID);
		} catch (IOException e) {
			 e.printStackTrace();
			 // If the socket cannot be opened, the thread is never started.
			 return;
		}
		// Listening starts as soon as the object is constructed, if the socket opened.
		start();
	}

	public void run(){
		bluetoothSocket = null;
		do{
			try {
				bluetoothSocket = bluetoothServerSocket.accept();
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
		}while(bluetoothSocket == null);

		Daifugo.bluetoothClientSockets.add(bluetoothSocket);

		// The list adapter is changed only through the handler, which belongs to the thread that
		// built this object, because this code runs on the listening thread.
		handler.post(new Runnable(){
			public void run(){
				arrayAdapter.add(bluetoothSocket.getRemoteDevice().getName()+"\n"+bluetoothSocket.getRemoteDevice().getAddress());
				listview.invalidateViews();
			}
		});


		try {
			bluetoothServerSocket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void cancel(){
		try {
			bluetoothServerSocket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
