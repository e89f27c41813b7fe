/*
 * Offers the choice between hosting and joining a Bluetooth game. Tapping either button plays the
 * decision sound, then starts CreateRoomActivity or ParticipationRoomActivity.
 */
package net.jalvinor.daifugo.bluetooth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import net.jalvinor.daifugo.Constants;
import net.jalvinor.daifugo.R;

/**
 * 親か子かを選択する画面を実行するActivity
 */
public class SelectHostClientActivity extends BluetoothBaseActivity implements View.OnClickListener {
    /** 「部屋を作る」ボタン */
    private Button createRoom;
    /** 「部屋に参加する」ボタン */
    private Button participationRoom;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.select_host_client_activity, getString(R.string.bluetooth_game));

        // IDの取得
        createRoom = findViewById(R.id.create_room);
        participationRoom = findViewById(R.id.participation_room);

        // Both buttons share this activity as their listener. onClick tells them apart by
        // comparing the clicked view with the stored button references and ignores any other view.
        createRoom.setOnClickListener(this);
        participationRoom.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v == createRoom){
            soundEffectPool.play(Constants.SOUND_DECISION);
            Intent intent = new Intent(SelectHostClientActivity.this, CreateRoomActivity.class);
            // No finish() follows, so pressing back on the room screen returns to this one.
            startActivity(intent);
        } else if(v == participationRoom){
            soundEffectPool.play(Constants.SOUND_DECISION);
            Intent intent = new Intent(SelectHostClientActivity.this, ParticipationRoomActivity.class);
            startActivity(intent);
        }
    }
}
