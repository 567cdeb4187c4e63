/*
 * Tests the rating dialog shown on back and the volume item of the bottom bar. pressBack checks
 * that a RatingDialog is showing and returns it. find and click reach its views by type or by
 * visible text, so no view ids from the dialog library are needed. Three tests follow the dialog's
 * paths: leave later, a low rating with written feedback, and a high rating. The last test checks
 * the volume dialog's starting point and its effect on the music stream.
 */
package com.drarovex.koreatech.sleepingchild;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.SeekBar;

import com.codemybrainsout.ratingdialog.RatingDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ExitAndVolumeTest extends AppTestBase {

    private RatingDialog pressBack() {
        // Back shows the dialog instead of finishing the activity, which
        // backShowsRatingDialogAndMaybeLaterLeaves checks.
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RatingDialog);
        assertTrue(dialog.isShowing());
        return (RatingDialog) dialog;
    }

    /**
     * Depth-first search that returns the first view of the type, or null when there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void click(Dialog dialog, int textId) {
        ArrayList<View> found = new ArrayList<>();
        // Matches text as a case-insensitive substring, so the first match must be the intended
        // button.
        dialog.getWindow().getDecorView().findViewsWithText(found, main.getString(textId), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    @Test
    public void backShowsRatingDialogAndMaybeLaterLeaves() {
        RatingDialog dialog = pressBack();
        // Back alone leaves the activity running until the dialog is answered.
        assertFalse(main.isFinishing());
        click(dialog, R.string.may_be_later);
        assertFalse(dialog.isShowing());
        assertTrue(main.isFinishing());
    }

    @Test
    public void lowRatingSendsWrittenFeedbackByMail() {
        RatingDialog dialog = pressBack();
        // setRating fires the bar's listener the same way a user's rating does.
        find(dialog.getWindow().getDecorView(), RatingBar.class).setRating(2);
        click(dialog, R.string.submit_btn);
        // With empty feedback, submit starts nothing and the dialog stays open.
        assertNull(shadowOf(driver.app).getNextStartedActivity());
        assertTrue(dialog.isShowing());

        find(dialog.getWindow().getDecorView(), EditText.class).setText("too quiet");
        click(dialog, R.string.submit_btn);
        // With text filled in, submit wraps an ACTION_SEND carrying that text in a chooser, and
        // the activity keeps running.
        Intent chooser = shadowOf(driver.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("too quiet", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(main.isFinishing());
    }

    @Test
    public void highRatingOpensStorePage() {
        RatingDialog dialog = pressBack();
        find(dialog.getWindow().getDecorView(), RatingBar.class).setRating(5);
        // A rating of 5 opens the store page at once, with no submit tap.
        Intent store = shadowOf(driver.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=" + main.getPackageName(), store.getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void volumeItemOpensDialogThatSetsMusicVolume() {
        AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        driver.selectBarItem(main, R.id.action_four);
        SeekBar bar = ShadowDialog.getLatestDialog().findViewById(R.id.systemVolumeSeekbar);
        assertEquals(max, bar.getMax());
        // Integer division: a maximum of 15 gives 15 * 2 / 3 = 10.
        assertEquals(max * 2 / 3, bar.getProgress());
        // A progress set from code still reaches the bar's listener, which writes the music stream
        // volume.
        bar.setProgress(1);
        assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
