/*
 * Gives the Bluetooth screens a common start. On creation it checks that the device has a
 * Bluetooth adapter and closes the screen with a message when there is none. When Bluetooth is off
 * it asks the system to turn it on, and it closes the screen if the user declines.
 */
package net.jalvinor.daifugo.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import net.jalvinor.daifugo.BaseActivity;
import net.jalvinor.daifugo.R;

public class BluetoothBaseActivity extends BaseActivity{

	private final int REQUEST_ENABLE_BLUETOOTH = 2;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//ブルートゥースがサポートされているかチェック
		BluetoothAdapter bluetooth_adapter = BluetoothAdapter.getDefaultAdapter();
		if(bluetooth_adapter != null){
			// Only a disabled adapter triggers the request, and the answer comes back through
			// onActivityResult with this request code.
			if(!bluetooth_adapter.isEnabled()){
				Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableBtIntent, REQUEST_ENABLE_BLUETOOTH);
			}
		}else{
			Toast.makeText(
					this,
			"Bluetoothがサポートされていません。",
			Toast.LENGTH_LONG).show();
			// finish takes effect only after onCreate returns, so a subclass's onCreate keeps
			// running after super.onCreate.
			finish();
		}
	}

    protected void onActivityResult(int requestCode,int resultCode,Intent data){
        // 結果コードが キャンセルされた または エラーの場合はアクティビティを終了
        if (requestCode == REQUEST_ENABLE_BLUETOOTH && resultCode != Activity.RESULT_OK) {
            finish();
        }
    }

	/**
	 * The layout must contain a view with id page_title, which receives the title.
	 */
	public void setContentView(int layoutResID,String pageTitle) {
		setContentView(layoutResID);
		TextView titleTextView = findViewById(R.id.page_title);
		titleTextView.setText(pageTitle);
	}
}
