/*
 * Receives discovery broadcasts while the guest looks for a host and lists each newly seen device.
 * It keeps the device objects in a list parallel to the shown labels.
 */
package net.jalvinor.daifugo.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * 付近のデバイスを検索するためのレシーバー。
 * ParticipationRoomActivityのインテントフィルタで用いられる。
 *
 */
public class GetHost extends BroadcastReceiver {
	/**
	 * サーチしたデバイスを表示するlistView
	 */
	private ListView listview;
	private ArrayAdapter<String> arrayAdapter;

	/**
	 * Shared with the owning screen: entry i is the device whose label is row i of the list, so a
	 * tap on row i can connect to it.
	 */
	private ArrayList<BluetoothDevice> arrayBluetoothDevices;
	public GetHost(Context context,ListView listView,ArrayAdapter<String> arrayAdapter,ArrayList<BluetoothDevice> arrayBluetoothDevices){
		this.listview = listView;
		this.arrayAdapter = arrayAdapter;
		this.arrayBluetoothDevices = arrayBluetoothDevices;
	}

	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if(BluetoothDevice.ACTION_FOUND.equals(action)||
			BluetoothDevice.ACTION_NAME_CHANGED.equals(action)){
			BluetoothDevice pairAbleDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			// A device already listed, paired or found before, is not added again.
			if(arrayBluetoothDevices.contains(pairAbleDevice)) return;
			// A name-change broadcast for a device already listed returns before this point, so
			// that device keeps its old label.
			arrayAdapter.add(pairAbleDevice.getName()+"\n"+pairAbleDevice.getAddress());
			arrayBluetoothDevices.add(pairAbleDevice);
			arrayAdapter.notifyDataSetChanged();
			listview.invalidateViews();
		}
	}
}
