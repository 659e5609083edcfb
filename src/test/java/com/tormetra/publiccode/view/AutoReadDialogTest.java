/*
 * Shows an AutoReadDialog whose listener records every callback as a word. The test moves the
 * speed bar to 40 and then 99, releasing after each move, and cancels the dialog. It then compares
 * the bar's final position and the recorded sequence.
 */
package com.tormetra.publiccode.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.SeekBar;

import com.tormetra.publiccode.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Auto read: the speed bar snaps to five stops, its right end included, and leaving the dialog resumes reading. */
@RunWith(RobolectricTestRunner.class)
public class AutoReadDialogTest {

    @Test
    public void speedStopsReachTheFastestAndCancelResumes() {
        List<String> heard = new ArrayList<>();
        AutoReadDialog dialog = new AutoReadDialog(Robolectric.setupActivity(Activity.class), new AutoReadDialog.AutoReadListener() {
            @Override
            public void onResumeReading() {
                heard.add("resume");
            }

            @Override
            public void show() {
                heard.add("show");
            }

            @Override
            public void dismiss() {
                heard.add("exit");
            }

            @Override
            public void onSpeedChanged(int speed) {
                heard.add("speed " + speed);
            }
        });
        dialog.show();
        SeekBar bar = dialog.findViewById(R.id.seek_auto_read);
        // Only the release callback is invoked, so the speeds recorded below come from
        // onStopTrackingTouch alone.
        SeekBar.OnSeekBarChangeListener release = shadowOf(bar).getOnSeekBarChangeListener();
        // Worked case from the assertions: released at 40 the dialog reports speed 2; released at
        // 99 the bar ends at 100 and reports speed 4.
        for (int progress : new int[]{40, 99}) {
            bar.setProgress(progress);
            release.onStopTrackingTouch(bar);
        }
        assertEquals(100, bar.getProgress());
        dialog.cancel();
        // "show" comes from dialog.show(); cancel yields "resume" and no "exit".
        assertEquals(List.of("show", "speed 2", "speed 4", "resume"), heard);
    }
}
