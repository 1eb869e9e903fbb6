/*
 * Shows an UndoBar with no style on the main screen and checks that it appears, then hides itself
 * after its default time, reporting that hide exactly once to the callback with false.
 */
package lib.undo.bar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import br.andre.almeida.timeequilibrado.AppTestCase;
import br.andre.almeida.timeequilibrado.MainActivity;

public class UndoBarTest extends AppTestCase {

    @Test
    public void aBarWithNoStyleShowsAndHidesAfterTheDefaultTime() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        List<Boolean> hides = new ArrayList<>();

        // hides::add records each value the bar passes to its hide callback, so the test can count
        // the calls and read their values.
        UndoBar bar = UndoBar.show(activity, "Jogador excluído", null, null, hides::add);

        assertEquals(View.VISIBLE, bar.getVisibility());
        // Advances the main looper's clock by six seconds, which must be longer than the bar's
        // default display time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(List.of(false), hides);
    }
}
