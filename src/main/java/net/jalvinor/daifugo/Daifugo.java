/*
 * Stores the application context in a static field at startup so code without a Context can reach
 * it, and holds static Bluetooth sockets that different screens share.
 */
package net.jalvinor.daifugo;

import android.app.Application;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import java.util.ArrayList;

/**
 * アプリケーションクラス．
 */
public class Daifugo extends Application {
    private static Context context;

    /**
     * 部屋を作った側が持つ，参加した端末のソケット．
     */
    public static ArrayList<BluetoothSocket> bluetoothClientSockets = new ArrayList<BluetoothSocket>();

    /**
     * 部屋に参加した側が持つ，親の端末へのソケット．
     */
    public static volatile BluetoothSocket bluetoothServerSocket;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    /**
     * Returns null until onCreate has run.
     */
    public static Context getContext() {
        return context;
    }
}
