/*
 * Host-side room screen. On creation it starts a fresh shared client-socket list and shows this
 * device's model and MAC address. It also starts a BluetoothServer, which adds a guest to the
 * member list when the guest connects. The pairing button asks the system to make this device
 * discoverable. Once at least one guest is connected, the decision button sends the game-start
 * message to the first guest and opens the host game screen.
 */
package net.jalvinor.daifugo.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import net.jalvinor.daifugo.Constants;
import net.jalvinor.daifugo.Daifugo;
import net.jalvinor.daifugo.R;

/**
 * 部屋作成を行うアクティビティ
 */
public class CreateRoomActivity extends BluetoothBaseActivity implements View.OnClickListener {
	private ArrayAdapter<String> participationDevicesInfo;
	private Button permitPairing;
	private BluetoothAdapter bluetoothAdapter;
	private BluetoothServer bluetoothServer;
	private Button decisionMember;
	private ListView memberList;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_room_activity,getString(R.string.create_room));

		// The list is replaced before the server thread starts, because that thread adds the
		// accepted socket to it.
		Daifugo.bluetoothClientSockets = new ArrayList<BluetoothSocket>();

		permitPairing = findViewById(R.id.permit_pairing);
		permitPairing.setOnClickListener(this);

		TextView myTerminalName = findViewById(R.id.myTerminal);
		myTerminalName.setText(Build.MODEL+"\n"+BluetoothUtility.getMyMacAddress(this));

		decisionMember = findViewById(R.id.decision_member);
		decisionMember.setOnClickListener(this);

		memberList = findViewById(R.id.member_list);
		participationDevicesInfo = new ArrayAdapter<String>(this, R.layout.simple_list_item);
		memberList.setAdapter(participationDevicesInfo);

		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		bluetoothServer = new BluetoothServer(this, memberList, participationDevicesInfo);
	}

	public void onClick(View v) {
		if(v==permitPairing){
			soundEffectPool.play(Constants.SOUND_DECISION);
			Thread thread = new Thread(new Runnable(){
				public void run(){
					Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
					// Requests 120 seconds of discoverability, which the system asks the user to
					// confirm.
					intent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION,120);
					startActivity(intent);
				}
			});
			thread.start();

		}else if(v==decisionMember){
			soundEffectPool.play(Constants.SOUND_DECISION);
			// With no guest connected, the click only plays the sound.
			if(Daifugo.bluetoothClientSockets.size() > 0){
				// Only the first accepted socket gets the start message, and the guest room screen
				// waits for exactly this string before it opens its game screen.
				BluetoothReadWrite bluetoothReadWrite =
					new BluetoothReadWrite(this,Daifugo.bluetoothClientSockets.get(0));

				bluetoothReadWrite.write(Constants.BT_GAME_START);

				Intent intent = new Intent(this,DaifugoBluetoothServerActivity.class);
				startActivity(intent);
			}
		}
	}

    protected void onDestroy() {
        super.onDestroy();
    }
}
