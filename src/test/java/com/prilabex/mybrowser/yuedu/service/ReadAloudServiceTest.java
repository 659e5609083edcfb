/*
 * Robolectric test that registers itself on the default EventBus and starts ReadAloudService with
 * a play intent holding two paragraphs and a start offset. It then completes the TextToSpeech init
 * by hand. The subscribers collect each readAloudStart offset from MessageEvent and every Status
 * posted. The test checks the spoken list, the offsets and that the last status is NEXT.
 */
package com.prilabex.mybrowser.yuedu.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import com.prilabex.mybrowser.event.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Read aloud speaks paragraph by paragraph, tells the reader where it is, and asks for the next page at the end. */
@RunWith(RobolectricTestRunner.class)
public class ReadAloudServiceTest {
    private final List<Integer> starts = new ArrayList<>();
    private final List<ReadAloudService.Status> states = new ArrayList<>();

    @Subscribe
    public void onMessage(MessageEvent event) {
        if (event.getAction().equals("readAloudStart")) {
            starts.add(event.getData().getInt("readAloudStart"));
        }
    }

    @Subscribe
    public void onStatus(ReadAloudService.Status status) {
        states.add(status);
    }

    @Test
    public void paragraphsAreSpokenInTurnWithTheirOffsetsThenNextIsAsked() {
        EventBus.getDefault().register(this);
        Intent play = new Intent(RuntimeEnvironment.getApplication(), ReadAloudService.class).setAction("play")
                .putExtra("text", "第一段\n\n第二段").putExtra("start", 100);
        Robolectric.buildService(ReadAloudService.class, play).create().startCommand(0, 1);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The init listener is called with SUCCESS through the shadow, then idling lets the queued
        // speech steps run.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("第一段", "第二段"), shadowOf(tts).getSpokenTextList());
        // The first paragraph starts at the given 100. The second follows the first's three
        // characters and two line breaks: 100 + 3 + 2 = 105.
        assertEquals(Arrays.asList(100, 105), starts);
        assertEquals(ReadAloudService.Status.NEXT, states.get(states.size() - 1));
        // Unregistering stops this instance from receiving events posted after the test.
        EventBus.getDefault().unregister(this);
    }
}
