/*
 * Speaks the reader's text as a series of one-paragraph utterances and reports its progress over
 * EventBus. play hands over the text with its offset in the chapter. split cuts it into non-blank
 * lines with their offsets, and speak sends the paragraph at index, which moves on each time
 * TextToSpeech reports an utterance done. Engine callbacks are posted to a main-thread handler, so
 * paragraphs, offsets and index are changed on the main thread. The static isRunning flag lets the
 * pause, resume, stop and timer commands reach only a running service, while play always starts
 * it.
 */
package com.prilabex.mybrowser.yuedu.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.prilabex.mybrowser.event.MessageEvent;
import com.prilabex.mybrowser.reader.ReaderSettings;
import com.prilabex.mybrowser.reader.util.ReadAloudState;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the reader's text aloud with Android's TextToSpeech, one paragraph per utterance. It posts
 * its Status on the event bus, and for each paragraph "readAloudStart" (the paragraph's offset in
 * the chapter) and "readAloudNumber" (its length) as MessageEvents. When the text is done it
 * posts NEXT, so the reader turns to the next page or chapter and plays on.
 */
public class ReadAloudService extends Service implements TextToSpeech.OnInitListener {
    public enum Status {STOP, PAUSE, PLAY, NEXT}

    /**
     * Set in onCreate and cleared in onDestroy; command checks it so that a pause or stop does not
     * start a new service.
     */
    public static boolean isRunning;
    private static final String ACTION_PLAY = "play", ACTION_PAUSE = "pause", ACTION_RESUME = "resume",
            ACTION_STOP = "stop", ACTION_TIMER = "timer";
    /**
     * The utterance callbacks and the sleep timer both run on the main thread through this
     * handler.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<String> paragraphs = new ArrayList<>();
    private final List<Integer> offsets = new ArrayList<>();
    private TextToSpeech tts;
    private boolean ttsReady;
    private boolean paused;
    /**
     * Index of the paragraph being spoken; it is also the utterance id, so callbacks from earlier
     * utterances can be told apart.
     */
    private int index;
    /**
     * Runs when the sleep timer expires: stop sends ACTION_STOP, which falls to the default branch
     * and calls stopSelf.
     */
    private final Runnable timerEnd = () -> stop(this);

    public static void play(Context context, Boolean paused, String text, String title, String subtitle, int start) {
        // Calls startService directly, so the service is created if needed, and the text travels
        // in the intent.
        context.startService(new Intent(context, ReadAloudService.class).setAction(ACTION_PLAY)
                .putExtra("paused", paused).putExtra("text", text).putExtra("title", title)
                .putExtra("subtitle", subtitle).putExtra("start", start));
    }

    public static void pause(Context context) {
        command(context, ACTION_PAUSE);
    }

    public static void resume(Context context) {
        command(context, ACTION_RESUME);
    }

    public static void stop(Context context) {
        command(context, ACTION_STOP);
    }

    // Minutes until speech stops by itself; above 360 the timer is off.
    public static void setTimer(Context context, int minutes) {
        // 0 means no timer, so 400 becomes 0 while 30 stays 30.
        ReadAloudState.timerMinutes = minutes > 360 ? 0 : minutes;
    }

    public static void startTimer(Context context) {
        // The deadline is an absolute wall-clock time: 30 minutes gives now + 1,800,000 ms, and 0
        // means the timer is off.
        ReadAloudState.timerEnd = ReadAloudState.timerMinutes == 0 ? 0 : System.currentTimeMillis() + ReadAloudState.timerMinutes * 60000L;
        command(context, ACTION_TIMER);
    }

    public static void updateTimer(Context context) {
        startTimer(context);
    }

    private static void command(Context context, String action) {
        if (isRunning) {
            context.startService(new Intent(context, ReadAloudService.class).setAction(action));
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        isRunning = true;
        // onInit may arrive after a play command, so ttsReady makes speak wait until then.
        tts = new TextToSpeech(this, this);
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                handler.post(() -> {
                    // Utterance ids are the paragraph index as a string, as set in speak.
                    int i = Integer.parseInt(utteranceId);
                    // Ignores callbacks for an utterance that is no longer current, such as after
                    // a new play replaced the paragraphs.
                    if (i != index || i >= paragraphs.size()) {
                        return;
                    }
                    Bundle start = new Bundle();
                    start.putInt("readAloudStart", offsets.get(i));
                    EventBus.getDefault().post(new MessageEvent("readAloudStart", start));
                    Bundle number = new Bundle();
                    number.putInt("readAloudNumber", paragraphs.get(i).length());
                    EventBus.getDefault().post(new MessageEvent("readAloudNumber", number));
                });
            }

            @Override
            public void onDone(String utteranceId) {
                handler.post(() -> {
                    // Moves on only when not paused and only for the current paragraph, so a late
                    // done callback after a pause or a new play does not shift the index.
                    if (!paused && Integer.parseInt(utteranceId) == index) {
                        index++;
                        speak();
                    }
                });
            }

            @Override
            public void onError(String utteranceId) {
                // A synthesis error ends the service, and onDestroy then posts STOP.
                handler.post(() -> stopSelf());
            }
        });
    }

    @Override
    public void onInit(int status) {
        if (status != TextToSpeech.SUCCESS) {
            stopSelf();
            return;
        }
        ttsReady = true;
        // A play that arrived before initialisation is spoken now, unless it asked to start
        // paused.
        if (!paused) {
            speak();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is treated as a stop.
        String action = intent == null ? ACTION_STOP : intent.getAction();
        switch (action) {
            case ACTION_PLAY:
                // The new text replaces the old paragraphs and resets index to 0.
                split(intent.getStringExtra("text"), intent.getIntExtra("start", 0));
                paused = intent.getBooleanExtra("paused", false);
                // Starting paused only reports PAUSE; nothing is spoken until a resume.
                if (paused) {
                    EventBus.getDefault().post(Status.PAUSE);
                } else if (ttsReady) {
                    speak();
                }
                break;
            case ACTION_PAUSE:
                paused = true;
                // index is not advanced here, so a resume speaks the same paragraph again from its
                // beginning.
                tts.stop();
                EventBus.getDefault().post(Status.PAUSE);
                break;
            case ACTION_RESUME:
                paused = false;
                if (ttsReady) {
                    speak();
                }
                break;
            case ACTION_TIMER:
                handler.removeCallbacks(timerEnd);
                if (ReadAloudState.timerEnd > 0) {
                    // Re-arms the timer with the time left until the stored deadline.
                    handler.postDelayed(timerEnd, ReadAloudState.timerEnd - System.currentTimeMillis());
                }
                break;
            default:
                stopSelf();
                break;
        }
        return START_NOT_STICKY;
    }

    // Paragraphs (lines) of the text with their offsets in the chapter, counted from start.
    private void split(String text, int start) {
        paragraphs.clear();
        offsets.clear();
        index = 0;
        int from = 0;
        // Each line counts its length plus one for its newline: for "ab\n\ncd" with start 100,
        // "ab" gets 100 and "cd" gets 104, since the blank line is skipped but still counted.
        for (String line : text.split("\n")) {
            if (!line.trim().isEmpty()) {
                paragraphs.add(line);
                offsets.add(start + from);
            }
            from += line.length() + 1;
        }
    }

    private void speak() {
        // Past the last paragraph the service posts NEXT and stays idle until a new play command
        // arrives.
        if (index >= paragraphs.size()) {
            EventBus.getDefault().post(Status.NEXT);
            return;
        }
        // The read speed is divided by 10, so a setting of 10 gives the normal rate 1.0 and 15
        // gives 1.5.
        tts.setSpeechRate(ReaderSettings.getInstance().getReadSpeed() / 10f);
        // QUEUE_FLUSH drops anything still queued, so the engine holds one paragraph at a time.
        tts.speak(paragraphs.get(index), TextToSpeech.QUEUE_FLUSH, null, String.valueOf(index));
        EventBus.getDefault().post(Status.PLAY);
    }

    @Override
    public void onDestroy() {
        // The timer is removed so it cannot post a stop after the service is gone.
        handler.removeCallbacks(timerEnd);
        tts.stop();
        tts.shutdown();
        isRunning = false;
        EventBus.getDefault().post(Status.STOP);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
