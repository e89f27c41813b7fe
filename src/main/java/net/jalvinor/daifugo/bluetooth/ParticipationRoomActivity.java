/*
 * Guest-side room screen. On creation it clears Daifugo.bluetoothServerSocket and lists the bonded
 * devices. Through a GetHost receiver and discovery it also lists other devices found nearby,
 * keeping labels and devices in the same order. Tapping a row creates a BluetoothClient for that
 * device and starts a thread that waits until Daifugo.bluetoothServerSocket is set. That thread
 * then opens one reader on the socket and reads messages until the host's game-start message
 * arrives, which opens the guest game screen.
 */
package net.jalvinor.daifugo.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Set;
import java.util.Timer;

import net.jalvinor.daifugo.Constants;
import net.jalvinor.daifugo.Daifugo;
import net.jalvinor.daifugo.R;

public class ParticipationRoomActivity extends BluetoothBaseActivity{
	private ListView hostList;
	private ArrayList<BluetoothDevice> bluetoothDevices = new ArrayList<BluetoothDevice>();
	private GetHost getHost;
	private BluetoothAdapter bluetoothAdapter;
	private ArrayAdapter<String> arrayAdapter;
	private Timer timer = new Timer(true);
	private Handler handler = new Handler();
	private BluetoothReadWrite bluetoothReadWrite;
	private boolean initFlag = true;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.participation_room_activity,getString(R.string.participation_room));

		//BluetoothServerSocket接続に使うソケット初期化
		Daifugo.bluetoothServerSocket = null;

		//ブルートゥースの端末情報等を取得
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		//既にペアリングされている場合の処理
		Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();

		//listでペアリングされているデバイスと接続可能なデバイスを表示する
		arrayAdapter = new ArrayAdapter<String>(this, R.layout.simple_list_item);
		for(BluetoothDevice pairAbleDevice : pairedDevices){
			arrayAdapter.add(pairAbleDevice.getName()+"\n"+pairAbleDevice.getAddress());
			// Added in the same order as the labels, so a row position indexes this list.
			bluetoothDevices.add(pairAbleDevice);
		}

		hostList = findViewById(R.id.host_list);
		hostList.setAdapter(arrayAdapter);

		//レシーバーをセット
		getHost = new GetHost(this, hostList, arrayAdapter, bluetoothDevices);
	    IntentFilter filter = new IntentFilter();
	    /**
	     * まだペアリングされていないデバイスと接続するためのフィルター
	     */
	    filter.addAction(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothDevice.ACTION_NAME_CHANGED);
	    // The receiver stays registered until onDestroy.
	    registerReceiver(getHost, filter);

	    /**
	     * 接続可能なデバイスの検索を開始
	     */
	    bluetoothAdapter.startDiscovery();

	    /**
	     * 接続したいデバイスをクリックすると、そのデバイスに接続する
	     */
	    hostList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				BluetoothClient bluetoothClient =
						new BluetoothClient(bluetoothDevices.get(position),ParticipationRoomActivity.this);

				/**
				 * 接続されたら非同期的にデータが送られるので、それの待ち受けを無限ループで行う。
				 */
				Thread thread = new Thread(new Runnable(){
					public void run(){
						while(true){
							// Until the socket is set, this loop keeps checking without pausing.
							if(Daifugo.bluetoothServerSocket != null){
								// initFlag is a field, so only one reader is created, even across
								// threads started by later taps.
								if(initFlag){
									bluetoothReadWrite = new BluetoothReadWrite(ParticipationRoomActivity.this, Daifugo.bluetoothServerSocket);
									initFlag = false;
								}
								// Any message other than the start string is read and dropped.
								String readMessage = bluetoothReadWrite.read();

								/**
								 * デバイスを決定したらスタートするのでデバイス選択を暗示する文字列を待ち受ける。
								 */
								if(readMessage.equals(Constants.BT_GAME_START)){
									Intent intent = new Intent(ParticipationRoomActivity.this, DaifugoBluetoothClientActivity.class);
									startActivity(intent);
									// Leaving the loop ends the thread once the guest screen has
									// been started.
									break;
								}
							}
						}
					}
				});
				thread.start();
			}
	    });
	}




    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(getHost);
    }
}
