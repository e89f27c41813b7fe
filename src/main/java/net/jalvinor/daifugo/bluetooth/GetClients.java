/*
 * Listens for bond-state changes. On each change it appends the name and address of every device
 * this adapter is bonded with to the given list adapter, then refreshes the list view.
 */
package net.jalvinor.daifugo.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.Set;

/**
 * ペアリング済みデバイス検索を行うクラス
 */
public class GetClients extends BroadcastReceiver {
	private BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	/**
	 * サーチしたデバイスを表示するlistView
	 */
	private ListView listview;
	private ArrayAdapter<String> arrayAdapter;

	public GetClients(Context context,ListView listview,ArrayAdapter<String> arrayAdapter){
		this.listview = listview;
		this.arrayAdapter = arrayAdapter;
	}

	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if(BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)){
			Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
			for(BluetoothDevice pairAbleDevice : pairedDevices){
				// The adapter is not cleared first, so a device listed after an earlier change is
				// added again.
				arrayAdapter.add(pairAbleDevice.getName()+"\n"+pairAbleDevice.getAddress());
			}
			arrayAdapter.notifyDataSetChanged();
			listview.invalidateViews();
		}
	}
}
