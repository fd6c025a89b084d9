/*
 * Bridges a connected watch to music playback on the phone. Watch messages arrive in onReceive,
 * which reads a numeric command id and turns it into one of three things: a media key event, a
 * stream volume change, or a reply with the current track name, play state and volume. Key events
 * go out as ordered ACTION_MEDIA_BUTTON broadcasts to all receivers, or only to one receiver when
 * setMusicApp has named a package that has a matching media-button receiver. In SPP mode,
 * connection changes register or unregister a MusicBroadcastReceiver, and that class's static
 * getters supply the track name and play state used in replies. getInstance keeps one shared
 * controller, and every outgoing message gets its text header in sendMusicInfo.
 */
package com.obveria.smuu.bluetooth.bt.s;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;

import com.mediatek.wearable.Controller;
import com.mediatek.wearable.WearableManager;
import com.obveria.smuu.en.MusicEn;
import com.obveria.smuu.receiver.MusicBroadcastReceiver;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class MusicController extends Controller {
    private static final String TAG = "AppManager/Music/Controller";

    private static final String MUSIC_CONTROLLER_NAME = "MusicController";
    /**
     * Leading token of the header that sendMusicInfo puts before every outgoing payload.
     */
    private static final String MSG_PREFIX = "mtk_msctrl";
    /**
     * The same tag is registered as this controller's receiver tag in the constructor and written
     * into each outgoing header, so both directions use one value.
     */
    private static final String RECEIVER_TAG = "msctrl_apk";

    /**
     * Command ids received from the watch.
     */
    private static final int KEY_NONE = 0;
    private static final int CMD_KEY_MUSIC = 1;
    private static final int CMD_RESERVED_2 = 2;
    /**
     * Play, pause, previous and next become media key events through dispatchKey; the id 1 case in
     * onReceive sends KEYCODE_MUSIC the same way.
     */
    private static final int CMD_PLAY = 3;
    private static final int CMD_PAUSE = 4;
    /**
     * Volume commands change STREAM_MUSIC directly through the audio manager rather than sending a
     * key event.
     */
    private static final int CMD_VOLUME_UP = 5;
    private static final int CMD_VOLUME_DOWN = 6;
    private static final int CMD_PREVIOUS = 7;
    private static final int CMD_NEXT = 8;
    /**
     * This id gets a reply message instead of a local action, and the incoming text must then
     * carry a sixth field, which is copied into the reply.
     */
    private static final int CMD_MUSIC_INFO = 9;
    private static final int CMD_RESERVED_13 = 13;

    /**
     * Stays null when the constructor gets a null context, and the volume commands and the volume
     * field of the info reply are then skipped.
     */
    private AudioManager audioManager;
    /**
     * Package picked as the key target; null or empty sends keys to every media-button receiver.
     */
    private String musicApp = null;
    /**
     * One receiver object, created once and reused for each register on connect and each
     * unregister on connection loss.
     */
    private final MusicBroadcastReceiver musicReceiver;
    /** the instance of the MusicController class. */
    private static MusicController instance;

    /** the instance of the Context class. */
    private Context mContext;

    /**
     * The receiver tag is set on the base class first, then the context is stored and the audio
     * service is fetched from it only when it is non-null.
     */
    protected MusicController(Context context) {

        super("RemoteMusicController", 9);
        HashSet<String> receiverTags = new HashSet<String>();
        receiverTags.add(RECEIVER_TAG);
        super.setReceiverTags(receiverTags);
        if (null != mContext) {
            audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        }

        musicReceiver = new MusicBroadcastReceiver();
        mContext = context;

        if (mContext != null) {
            audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        }
    }

    /**
     *
     * @param context Context
     * @return MusicController MusicController
     */
    public static MusicController getInstance(Context context) {
        // Creates the shared controller on the first call only; once it exists, the context passed
        // on later calls is ignored.
        if (null != instance) {
            return instance;
        }
        instance = new MusicController(context);
        return instance;
    }

    /**
     * Null or an empty string makes later keys go to all media-button receivers; any other name is
     * matched against installed receivers in sendKeyToApp.
     */
    public void setMusicApp(String packageName) {
        musicApp = packageName;
    }

    @Override
    public void init() {
        super.init();
    }

    @Override
    public void tearDown() {
        super.tearDown();
    }

    //connect/disconnect
    @Override
    public void onConnectionStateChange(int state) {
        // The base class is told about the new state before this controller registers or
        // unregisters its receiver.
        super.onConnectionStateChange(state);

        // Runs only in SPP working mode. In any other mode the receiver is neither registered nor
        // unregistered here.
        if (WearableManager.getInstance().getWorkingMode() == WearableManager.MODE_SPP) {
            if (state == WearableManager.STATE_CONNECT_LOST) {
                if (mContext != null) {
                    try {
                        // Unregistering a receiver that is not registered throws, for example on a
                        // connection loss with no connect before it; the catch logs that and keeps
                        // it from propagating.
                        mContext.unregisterReceiver(musicReceiver);
                    } catch (Exception e) {
                        Log.i(TAG, "unregisterReceiver failed, e = " + e);
                    }
                }
            } else if (state == WearableManager.STATE_CONNECTED) {
                // Sent on STATE_CONNECTED before the receiver is registered, so this message always goes
                // out first on that transition.
                byte[] sendByte = "E FF".getBytes();
                sendMusicInfo(sendByte);

                // Only broadcasts with these metadata-changed and play-state-changed actions reach
                // musicReceiver, so a player whose action is not listed is not heard.
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("com.amazon.mp3.metachanged");
                intentFilter.addAction("com.andrew.apollo.metachanged");
                intentFilter.addAction("com.android.music.metachanged");
                intentFilter.addAction("com.android.music.playstatechanged");
                intentFilter.addAction("com.htc.music.metachanged");
                intentFilter.addAction("com.miui.player.metachanged");
                intentFilter.addAction("com.rdio.android.metachanged");
                intentFilter.addAction("com.real.IMP.metachanged");
                intentFilter.addAction("com.samsung.sec.android.MusicPlayer.metachanged");
                intentFilter.addAction("com.sec.android.app.music.metachanged");
                intentFilter.addAction("com.sonyericsson.music.metachanged");
                intentFilter.addAction("com.oppo.music.service.meta_changed");
                intentFilter.addAction("com.oppo.music.service.playstate_changed");
                intentFilter.addAction("com.lge.music.metachanged");
                if (mContext != null) {
                    // With a null context nothing is registered here, and the later unregister on
                    // connection loss then fails and is only logged.
                    mContext.registerReceiver(musicReceiver, intentFilter);
                }
            }
        }
    }

    /**
     * music playstatus info ,song_name.
     *
     * @param command : byte
     */
    public void sendMusicInfo(byte[] command) {
        Log.i(TAG, "sendMusicInfo, data = " + Arrays.toString(command));
        // The header is the prefix, the tag, two literal zeros and the payload's byte length, each
        // followed by a space. The four-byte connect message gives "mtk_msctrl msctrl_apk 0 0 4 ".
        // The payload then goes to send with true, false and request id 0.
        send(MSG_PREFIX + " " + RECEIVER_TAG + " 0 0 " + command.length + " ", command, true, false, 0);
    }

    /**
     * send cmd to watch.
     *
     * @param type : String
     * @param command : byte
     * @param flag boolean
     * @param subfeatureId boolean
     * @param requestId int
     */
    @Override
    public void send(String type, byte[] command, boolean flag, boolean subfeatureId, int requestId) {
        // Any exception from the base send is printed and dropped, so callers such as onReceive
        // and onConnectionStateChange never see a failed send.
        try {
            super.send(type, command, flag, subfeatureId, requestId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * receive the command.
     *
     * @param command : byte
     */
    @Override
    public void onReceive(byte[] command) {
        // The base class gets the raw bytes before they are parsed here.
        super.onReceive(command);
        // The command is split on single spaces. The fifth field, fields[4], holds the command id.
        String text = new String(command);
        Log.i(TAG, "onReceive, command = " + text);
        String[] fields = text.split(" ");
        int controlIndex;
        // If the message has fewer than five fields or a non-numeric fifth field, it is logged and
        // ignored. Ids 2, 13 and any other unlisted value fall to default and do nothing.
        try {
            controlIndex = Integer.valueOf(fields[4]).intValue();

        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        switch (controlIndex) {
            case CMD_KEY_MUSIC:
                dispatchKey(KeyEvent.KEYCODE_MUSIC);
                break;
            case CMD_PLAY:
                Log.i(TAG, "onReceive, play");
                dispatchKey(KeyEvent.KEYCODE_MEDIA_PLAY);
                break;
            case CMD_PAUSE:
                Log.i(TAG, "onReceive, pause");
                dispatchKey(KeyEvent.KEYCODE_MEDIA_PAUSE);
                break;
            case CMD_VOLUME_UP:
                if (audioManager != null) {
                    // Raises STREAM_MUSIC by one step and shows the volume UI, while the flag
                    // suppresses the usual adjustment sound and vibration.
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
                            AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                }
                break;
            case CMD_VOLUME_DOWN:
                if (audioManager != null) {
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
                            AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                }
                break;
            case CMD_PREVIOUS:
                dispatchKey(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
                break;
            case CMD_NEXT:
                dispatchKey(KeyEvent.KEYCODE_MEDIA_NEXT);
                break;
            case CMD_MUSIC_INFO:
                StringBuilder builder = new StringBuilder();

                // The sixth field is placed into the reply unchanged, right after the command id.
                String nonce = fields[5];
                MusicEn musicinfo = new MusicEn();
                musicinfo.songName = MusicBroadcastReceiver.getTrackName();
                musicinfo.playStatus = MusicBroadcastReceiver.isPlaying();
                // With no audio manager, the volume field keeps whatever value MusicEn is
                // constructed with.
                if (null != audioManager) {
                    musicinfo.volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                }

                int status = 0;// 0:stop
                if (musicinfo.playStatus == true) {
                    status = 1;// 1：play
                }
                // The reply is the id, the copied nonce, fixed tokens, the song name's byte length
                // and the name, then status and volume, each after its own fixed tokens. With
                // nonce 42, song "Hi", status 1 and volume 7 it reads "9 42 00 31 2 Hi 30 1 1 32 1
                // 7 FF". The length comes from getBytes(), so a name with multi-byte characters
                // counts more bytes than characters.
                builder.append(CMD_MUSIC_INFO).append(" ").append(nonce).append(" ")
                        .append("00 31 ").append(musicinfo.songName.getBytes().length).append(" ")
                        .append(musicinfo.songName).append(" 30 1 ")
                        .append(status).append(" 32 1 ")
                        .append(musicinfo.volume).append(" FF");
                Log.i(TAG, "onReceive, musicinfo.songname = " + musicinfo.songName + " playstatus = " + status);
                // sendMusicInfo then puts its header before the whole reply text, and the header's
                // length field counts the bytes of this reply.
                sendMusicInfo(builder.toString().getBytes());
                break;
            default:
                break;
        }
    }

    /**
     * send music control event
     *
     * @param keyCode the event command
     */
    private void dispatchKey(int keyCode) {
        // 判断是否选择应用，如果没有则通过广播发送按键事件。
        // 如果有，通过接口发送事件给该应用。
        if (musicApp == null || musicApp == "") {
            // 广播发送keydown+keyup事件
            broadcastKey(keyCode);
        } else {
            // sendKeyToApp still falls back to broadcastKey when no installed receiver belongs to
            // the chosen package.
            sendKeyToApp(keyCode);
        }
    }

    /**
     * broadcast indent info
     *
     * @param keyCode keyCode
     */
    private void broadcastKey(int keyCode) {
        Intent keyDown = new Intent(Intent.ACTION_MEDIA_BUTTON);
        // Each key press is a down event followed by an up event with the same key code, both
        // using the current uptime as down time and event time, with a repeat count of zero.
        KeyEvent event = new KeyEvent(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), KeyEvent.ACTION_DOWN,
                keyCode, 0);
        keyDown.putExtra(Intent.EXTRA_KEY_EVENT, event);

        Intent keyUp = new Intent(Intent.ACTION_MEDIA_BUTTON);
        event = new KeyEvent(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), KeyEvent.ACTION_UP,
                keyCode, 0);
        keyUp.putExtra(Intent.EXTRA_KEY_EVENT, event);

        // These are ordered broadcasts with no permission, result receiver or initial data; down
        // is sent before up so a receiver sees a full press. mContext must be non-null here
        // because this path has no check.
        mContext.sendOrderedBroadcast(keyDown, null, null, null, -1, null, null);
        mContext.sendOrderedBroadcast(keyUp, null, null, null, -1, null, null);
    }

    /**
     * select one certain music player app
     * @param keyCode keyCode
     */
    private void sendKeyToApp(int keyCode) {
        // 查询是否已选择应用播放音乐
        PackageManager pm = mContext.getPackageManager();
        Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);

        // Lists the installed receivers for ACTION_MEDIA_BUTTON and picks the first one whose
        // package equals musicApp, so if a package has several such receivers only the first
        // listed gets the keys.
        List<ResolveInfo> receivers = pm.queryBroadcastReceivers(mediaButtonIntent, 96);
        boolean exist = false;
        ResolveInfo chosenReceiver = null;
        for (ResolveInfo item : receivers) {
            if (item != null) {
                ComponentName cn = new ComponentName(item.activityInfo.packageName, item.activityInfo.name);
                if (musicApp.equals(cn.getPackageName())) {
                    chosenReceiver = item;
                    exist = true;
                    break;
                }
            }
        }

        // 如果没有应用被选择，则通过广播发送按键事件。
        if (exist == false) {
            broadcastKey(keyCode);
        } else { // 有应用被选择，通过接口发送按键事件给指定应用
            Intent keyDown = new Intent(Intent.ACTION_MEDIA_BUTTON);
            KeyEvent event = new KeyEvent(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                    KeyEvent.ACTION_DOWN, keyCode, 0);
            keyDown.putExtra(Intent.EXTRA_KEY_EVENT, event);

            Intent keyUp = new Intent(Intent.ACTION_MEDIA_BUTTON);
            event = new KeyEvent(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                    KeyEvent.ACTION_UP, keyCode, 0);
            keyUp.putExtra(Intent.EXTRA_KEY_EVENT, event);

            // Setting the component makes both broadcasts explicit, so only the chosen receiver
            // gets the down and up events.
            keyDown.setComponent(new ComponentName(chosenReceiver.activityInfo.packageName,
                    chosenReceiver.activityInfo.name));
            keyUp.setComponent(new ComponentName(chosenReceiver.activityInfo.packageName,
                    chosenReceiver.activityInfo.name));
            mContext.sendOrderedBroadcast(keyDown, null, null, null, -1, null, null);
            mContext.sendOrderedBroadcast(keyUp, null, null, null, -1, null, null);
        }

    }

}
