/*
 * Acts as the other device at the end of a shadowed Bluetooth socket. Host tests open a room,
 * connect a fake joiner, and read each message the host writes through a pipe. They answer by
 * writing into the socket's input feeder. The joiner test connects to a listed device and feeds it
 * status messages. Each message is a writeUTF frame holding a JSON object whose values are card
 * grids in comma string form, which nextChange decodes and keeps in json. The fields game,
 * fromGame and toGame are set by openHostGame or by the joiner test before any message is read or
 * fed.
 */
package net.jalvinor.daifugo.bluetooth;

import static net.jalvinor.daifugo.basegame.DaifugoUtility.cardsToCommaString;
import static net.jalvinor.daifugo.basegame.DaifugoUtility.commaStringToCards;
import static net.jalvinor.daifugo.basegame.DaifugoUtility.getNumOfCards;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.util.ReflectionHelpers;

import net.jalvinor.daifugo.Constants;
import net.jalvinor.daifugo.Daifugo;
import net.jalvinor.daifugo.Host;
import net.jalvinor.daifugo.R;
import net.jalvinor.daifugo.basegame.AndroidServer;
import net.jalvinor.daifugo.util.JsonUtility;
import net.jalvinor.daifugo.util.Preferences;

/** Each device's job; the test is the other device at the socket's far end. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothGameTest {
    /**
     * A wildcard type, since a case builds either the host's or the joiner's activity; tearDown
     * closes it.
     */
    private ActivityController<?> game;
    /**
     * fromGame holds what the game writes, and toGame feeds what the game reads.
     */
    private PipedInputStream fromGame;
    private PipedOutputStream toGame;

    @Before
    public void setUp() {
        Host.knowAllMedia();
        // With the adapter on, the first screen does not ask to enable Bluetooth; the last test
        // turns it off to check that request.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    @After
    public void tearDown() {
        // A case that closes the game itself sets game to null so it is not closed twice.
        if (game != null) game.pause().stop().destroy();
    }

    @Test
    public void hostStartsGameWithJoinerAndThreeCpusAndSendsEachChange() throws Exception {
        openHostGame();
        Set<Integer> turns = new HashSet<>();
        while (turns.size() < 5) {
            // The hand is decoded first, which sets json, and status is then read from that same
            // message.
            int[][] hand = nextChange(Constants.JSON_CARDS), status = commaStringToCards(json.getString(Constants.JSON_STATUS));
            // status[6][1] is player 1's card count and must match the hand each message carries.
            assertEquals("player 1's hand", status[6][1], getNumOfCards(hand));
            turns.add(status[5][3]);
            // status[5][3] holds whose turn it is. On the host user's turn 0 the test clicks pass,
            // and on player 1's turn it leads its lowest card on an empty field or passes
            // otherwise. The loop ends once all five numbers have had a turn; nextChange fails
            // after about 10 s without a message.
            if (status[5][3] == 0) game.get().findViewById(R.id.pass).performClick();
            if (status[5][3] == 1) feed(message(Constants.JSON_SUBMIT_CARDS, getNumOfCards(status) == 0 ? lowest(hand) : new int[8][15]));
        }
    }

    @Test
    public void playReceivedOnHostGoesToFieldAndAnEightFlows() throws Exception {
        // Slow speed: after an 8 the field flows 1000 ms after the play, so on a later tick.
        Preferences.writeKeyValue(RuntimeEnvironment.getApplication(), Preferences.SPEED, 0);
        openHostGame();
        // player 1 gets the spade 8 and leads on an empty field, whatever the first tick played
        Object server = ReflectionHelpers.getField(game.get(), "server");
        int[][] fieldStatus = ReflectionHelpers.getField(server, "fieldStatus");
        // The cell is set to 1, the owner's number, which gives the spade 8 to player 1 in the
        // server's grid.
        fieldStatus[0][6] = 1;
        ReflectionHelpers.setField(server, "lastSubmitPlayerNum", 1);
        ReflectionHelpers.callInstanceMethod(server, "setFlow");
        int[][] status, eight = new int[8][15];
        do {
            status = nextChange(Constants.JSON_STATUS);
            // Passes for the host user until the turn reaches player 1.
            if (status[5][3] == 0) game.get().findViewById(R.id.pass).performClick();
        } while (status[5][3] != 1);
        eight[0][6] = 1;
        feed(message(Constants.JSON_SUBMIT_CARDS, eight));
        // Skips messages until one shows [0][6] on the field; status[7][1] then names player 1 as
        // the player.
        do status = nextChange(Constants.JSON_STATUS); while (status[0][6] == 0);
        assertEquals("played by player 1", 1, status[7][1]);
        // Under speed 0 the flow waits for a later tick, so the next message shows the empty field
        // with player 1 to lead.
        status = nextChange(Constants.JSON_STATUS);
        assertEquals("the field flowed", 0, getNumOfCards(status));
        assertEquals("player 1 leads", 1, status[5][3]);
    }

    @Test
    public void closedHostSendsNoMore() throws Exception {
        openHostGame();
        nextChange(Constants.JSON_STATUS);
        AndroidServer server = ReflectionHelpers.getField(game.get(), "server");
        game.pause().stop().destroy();
        game = null;
        // The 50 ms run lets work already queued finish before the buffered bytes are skipped.
        Host.runFor(50);
        fromGame.skip(fromGame.available());
        server.submitCards(server.getStatus()[5][3], new int[8][15]);
        Host.runFor(2500);
        // A play made straight on the server and a further 2500 ms produce no bytes once the
        // activity is destroyed.
        assertEquals(0, fromGame.available());
    }

    @Test
    public void joinerListsDevicesConnectsAndPlaysAsPlayerOne() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(device("00:11:22:33:44:01", "Bonded")));
        Activity room = next(R.id.participation_room, ParticipationRoomActivity.class);
        // The found device comes in by the ACTION_FOUND broadcast and is listed after the bonded
        // one. Each entry reads name, newline, address.
        room.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device("00:11:22:33:44:02", "Found")));
        Host.runFor(50);
        ListView hosts = room.findViewById(R.id.host_list);
        assertEquals("Bonded\n00:11:22:33:44:01", hosts.getItemAtPosition(0));
        assertEquals("Found\n00:11:22:33:44:02", hosts.getItemAtPosition(1));

        hosts.performItemClick(null, 1, 1);
        // The click connects on another thread, so this polls up to 100 times at 20 ms for the
        // socket.
        for (int i = 0; i < 100 && Daifugo.bluetoothServerSocket == null; i++) Thread.sleep(20);
        toGame = shadowOf(Daifugo.bluetoothServerSocket).getInputStreamFeeder();
        fromGame = shadowOf(Daifugo.bluetoothServerSocket).getOutputStreamSink();
        // The same start text the host sends first, as openHostGame reads it.
        feed("bluetooth_game_start");
        Intent start = null;
        for (int i = 0; i < 100 && (start = shadowOf(room).getNextStartedActivity()) == null; i++) Thread.sleep(20);
        assertEquals(DaifugoBluetoothClientActivity.class.getName(), start.getComponent().getClassName());
        game = Robolectric.buildActivity(DaifugoBluetoothClientActivity.class, start).setup().windowFocusChanged(true);

        // Player 1's turn, empty field; player 1 holds the diamond 3 and spade 7; seats 0-4 in order.
        int[][] status = new int[8][15], hand = new int[8][15];
        // Player 1 to move. Seats are 0 to 4 in order, and counts are 11 - p, so player 0 has 11,
        // player 2 has 9 and player 4 has 7.
        status[5][3] = 1;
        for (int p = 0; p < 5; p++) { status[6][10 + p] = p; status[6][p] = 11 - p; }
        hand[2][1] = 1;
        String first = message(Constants.JSON_CARDS, hand, Constants.JSON_STATUS, status);
        // The second message adds the spade 7 and raises player 1's count to 2.
        hand[0][5] = 1;
        status[6][1] = 2;
        // two status messages arrive in one piece; each is applied in turn
        feed(first, message(Constants.JSON_CARDS, hand, Constants.JSON_STATUS, status));
        Host.runFor(2500);
        Activity s = game.get();
        // Two cards shown and the third slot hidden shows that the second message was applied
        // after the first.
        assertEquals(View.VISIBLE, s.findViewById(R.id.myCard2).getVisibility());
        assertEquals(View.INVISIBLE, s.findViewById(R.id.myCard3).getVisibility());
        // the others' card counts follow the seats after player 1: players 2, 3, 4, 0
        assertEquals("9", ((TextView) s.findViewById(R.id.numCard1)).getText().toString());
        assertEquals("11", ((TextView) s.findViewById(R.id.numCard4)).getText().toString());

        s.findViewById(R.id.myCard1).performClick();
        s.findViewById(R.id.discard).performClick();
        hand[0][5] = 0;
        // With [0][5] cleared, the hand is just the diamond 3, so the first slot held the weaker
        // card and that card alone was sent.
        assertEquals(cardsToCommaString(hand), cardsToCommaString(nextChange(Constants.JSON_SUBMIT_CARDS)));
    }

    @Test
    public void bluetoothOffAsksToEnableAndClosesWhenRefused() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        Activity select = Robolectric.buildActivity(SelectHostClientActivity.class).setup().get();
        Intent request = shadowOf(select).getNextStartedActivityForResult().intent;
        // With the adapter off, the first screen asks for ACTION_REQUEST_ENABLE, and a
        // RESULT_CANCELED answer finishes it.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.getAction());
        shadowOf(select).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertTrue(select.isFinishing());
    }

    private void openHostGame() throws Exception {
        Activity room = next(R.id.create_room, CreateRoomActivity.class);
        // The listening socket is reached by reflection through the room's bluetoothServer.
        BluetoothServerSocket listening = ReflectionHelpers.getField(ReflectionHelpers.getField(room, "bluetoothServer"), "bluetoothServerSocket");
        BluetoothSocket socket = shadowOf(listening).deviceConnected(device("00:11:22:33:44:55", "Joiner"));
        PipedOutputStream out = new PipedOutputStream();
        // The output goes into a pipe with a 1 MiB buffer, so the host's writes do not block while
        // the test has not read yet.
        fromGame = new PipedInputStream(out, 1 << 20);
        shadowOf(socket).setOutputStream(out);
        toGame = shadowOf(socket).getInputStreamFeeder();
        ListView members = room.findViewById(R.id.member_list);
        // Polls up to 100 times at 20 ms for the joiner to appear in the member list.
        for (int i = 0; i < 100 && members.getCount() == 0; i++) Host.runFor(20);
        assertEquals("Joiner\n00:11:22:33:44:55", members.getItemAtPosition(0));

        room.findViewById(R.id.decision_member).performClick();
        // The first frame the joiner gets is the start text; the game screen is built from the
        // intent the room then starts.
        assertEquals("bluetooth_game_start", new DataInputStream(fromGame).readUTF());
        game = Robolectric.buildActivity(DaifugoBluetoothServerActivity.class, shadowOf(room).getNextStartedActivity())
                .setup().windowFocusChanged(true);
    }

    private JSONObject json;

    /** Runs until the game sends a message, kept in json; answers its cards under key. */
    private int[][] nextChange(String key) throws Exception {
        // Polls up to 100 times, running 100 ms of game time after each empty check, about 10 s in
        // all. Each readUTF takes one length-prefixed frame.
        for (int i = 0; i < 100; i++, Host.runFor(100)) {
            if (fromGame.available() == 0) continue;
            json = new JSONObject(new DataInputStream(fromGame).readUTF());
            return commaStringToCards(json.getString(key));
        }
        throw new AssertionError("nothing sent in 10 s");
    }

    private static String message(Object... keysAndCards) {
        HashMap<String, String> json = new HashMap<>();
        // Arguments come as key, grid pairs; each grid becomes its comma string under that key.
        for (int i = 0; i < keysAndCards.length; i += 2) json.put((String) keysAndCards[i], cardsToCommaString((int[][]) keysAndCards[i + 1]));
        return JsonUtility.convertJsonString(json);
    }

    /** Sends the messages framed as BluetoothReadWrite frames them, in one piece. Retries: the pipe refuses while its last reader thread is dead and no new one reads. */
    private void feed(String... messages) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // All frames go into one buffer so the messages reach the game in a single write.
        for (String message : messages) new DataOutputStream(bytes).writeUTF(message);
        for (int i = 0; ; i++, Host.runFor(20)) {
            try {
                toGame.write(bytes.toByteArray());
                toGame.flush();
                return;
            } catch (IOException e) {
                // After the 101st failed try, 20 ms apart, the last IOException is rethrown.
                if (i == 100) throw e;
            }
        }
    }

    private static BluetoothDevice device(String address, String name) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        return device;
    }

    /** From the first screen, the button's screen. */
    private static Activity next(int button, Class<? extends Activity> screen) {
        Activity from = Robolectric.buildActivity(SelectHostClientActivity.class).setup().get();
        from.findViewById(button).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static int[][] lowest(int[][] hand) {
        int[][] card = new int[8][15];
        // k from 4 to 55 gives column k / 4 from 1 to 13 and row k % 4 from 0 to 3, so the scan
        // goes rank by rank and suit by suit. For example k = 4 is [0][1] and k = 9 is [1][2]. The
        // first held card is taken; [0][0] and column 14 are never reached, and an empty hand
        // gives an empty grid, which is a pass.
        for (int k = 4; k < 56; k++) if (hand[k % 4][k / 4] > 0) { card[k % 4][k / 4] = 1; break; }
        return card;
    }
}
