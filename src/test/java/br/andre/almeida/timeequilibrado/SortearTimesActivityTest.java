/*
 * Drives the team draw screen end to end. The tests make players with the AppTestCase helpers, set
 * the per-team spinner, click the draw button, and then read the team views back into ordered maps
 * from team name to player names. While reading, teams() also records each team's header row in
 * the headers field, so it must be called before any assertion uses headers. Booleans saved to the
 * default SharedPreferences change what the headers show and which spinner position is restored on
 * the next open.
 */
package br.andre.almeida.timeequilibrado;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import br.andre.almeida.timeequilibrado.dao.PlayerDao;

public class SortearTimesActivityTest extends AppTestCase {

    /**
     * This DAO is used to look up a drawn player's level and special flag by name.
     */
    private final PlayerDao players = players();

    /** Eleven marked players, two of them special, and one unmarked. */
    private Set<String> elevenMarked() {
        // There are eleven levels, so five per team gives the teams of 5, 5 and 1 asserted later.
        // Indexes 2 and 7, at levels 4 and 2, are made special.
        double[] levels = { 5, 4.5, 4, 3.5, 3, 3, 2.5, 2, 1.5, 1, 0.5 };
        Set<String> names = new HashSet<>();
        for (int i = 0; i < levels.length; i++) {
            names.add("Jogador " + i);
            player("Jogador " + i, levels[i], i == 2 || i == 7);
        }
        // "Fora" is created and then unmarked, so a correct draw leaves it out. The returned set
        // holds only the eleven marked names.
        players.setMarked(false, player("Fora"));
        return names;
    }

    private static void preference(String key, boolean value) {
        // commit() writes synchronously, so the value is already stored when the next activity
        // opens.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean(key, value).commit();
    }

    private static SortearTimesActivity open() {
        return Robolectric.setupActivity(SortearTimesActivity.class);
    }

    private static void draw(Activity activity, int perTeam) {
        ((Spinner) activity.findViewById(R.id.spnJogTime)).setSelection(perTeam - 2);
        activity.findViewById(R.id.btnSortear).performClick();
        idle();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Each team's header views, as the screen shows them, by team name. */
    private final Map<String, LinearLayout> headers = new LinkedHashMap<>();

    /** Team name to its players' names, read from the given columns in order. */
    private Map<String, List<String>> teams(Activity activity, int... columns) {
        // LinkedHashMap keeps the teams in the order the screen shows them.
        Map<String, List<String>> teams = new LinkedHashMap<>();
        // Cleared on each call so headers holds only the rows from this read.
        headers.clear();
        for (int id : columns) {
            LinearLayout column = activity.findViewById(id);
            List<String> current = null;
            for (int i = 0; i < column.getChildCount(); i++) {
                View view = column.getChildAt(i);
                // A LinearLayout child is a team header, and its first child holds the team name.
                // Every other child is a player row belonging to the latest header. A non-header
                // view before the first header would make current null and throw.
                if (view instanceof LinearLayout) {
                    current = new ArrayList<>();
                    teams.put(text(((LinearLayout) view).getChildAt(0)), current);
                    headers.put(text(((LinearLayout) view).getChildAt(0)), (LinearLayout) view);
                } else {
                    current.add(text(view));
                }
            }
        }
        return teams;
    }

    private boolean special(String name) {
        return players.getPlayer(players.findIdByName(name)).isException();
    }

    @Test
    public void drawPutsEveryMarkedPlayerInOneTeamWithSpecialPlayersFirst() {
        Set<String> marked = elevenMarked();
        SortearTimesActivity activity = open();
        draw(activity, 5);

        Map<String, List<String>> teams = teams(activity, R.id.lytTimes);
        // Eleven players at five per team need three teams, named "Time 1" to "Time 3" in screen
        // order.
        assertEquals(List.of("Time 1", "Time 2", "Time 3"), new ArrayList<>(teams.keySet()));
        Set<String> drawn = new HashSet<>();
        for (List<String> team : teams.values()) {
            drawn.addAll(team);
            // If a team's first player is not special, no later player in it may be special, so
            // special players always lead their team.
            for (int i = 1; i < team.size(); i++) {
                assertFalse(special(team.get(i)) && !special(team.get(0)));
            }
        }
        // Set equality proves each marked player was drawn and "Fora" was not. Together with sizes
        // adding up to 11, it also rules out a player drawn twice.
        assertEquals(marked, drawn);
        assertEquals(List.of(5, 5, 1), sizes(teams));
    }

    @Test
    public void starsBesideEachTeamAreItsTotalAndAverage() {
        elevenMarked();
        // With both settings on, header child 2 shows the total and child 4 shows the average.
        preference("sorteio_times_total_estrelas", true);
        preference("sorteio_times_media_estrelas", true);
        SortearTimesActivity activity = open();
        draw(activity, 5);

        for (Map.Entry<String, List<String>> team : teams(activity, R.id.lytTimes).entrySet()) {
            double total = 0;
            for (String name : team.getValue()) {
                total += players.getPlayer(players.findIdByName(name)).getLevel();
            }
            LinearLayout header = headers.get(team.getKey());
            // Compared as a double's string. For example, 5 + 4.5 prints "9.5", and a whole total
            // such as 9 prints "9.0".
            assertEquals(String.valueOf(total), text(header.getChildAt(2)));
            // The average is worked out to two places, rounding half up. For example, a total of
            // 14.5 over 5 players gives "2.90".
            assertEquals(new BigDecimal(total).divide(new BigDecimal(team.getValue().size()), 2, RoundingMode.HALF_UP).toString(),
                    text(header.getChildAt(4)));
        }
    }

    @Test
    public void tooFewPlayersOfTheChosenGroupShowTheMinimum() {
        // Nine players join group "Quinta" and one stays outside it. Opening the screen with this
        // group id means only the nine count toward the draw.
        int idGrupo = group("Quinta");
        for (int i = 0; i < 9; i++) {
            players.addPlayerToGroup(player("Jogador " + i), idGrupo);
        }
        player("Fora do grupo");
        SortearTimesActivity activity = Robolectric.buildActivity(SortearTimesActivity.class,
                new Intent().putExtra("idGrupoSelecionado", idGrupo)).setup().get();
        draw(activity, 5);

        LinearLayout times = activity.findViewById(R.id.lytTimes);
        // Five per team needs 10 players, the value formatted into the message. Nine is too few,
        // so the only child is that message.
        assertEquals(1, times.getChildCount());
        assertEquals(String.format(activity.getString(R.string.mens_erro_jogador_insuficiente), 10), text(times.getChildAt(0)));

        // Redrawing on the same activity with three per team replaces the message with three teams
        // of three.
        draw(activity, 3);
        assertEquals(List.of(3, 3, 3), sizes(teams(activity, R.id.lytTimes)));
    }

    private static List<Integer> sizes(Map<String, List<String>> teams) {
        List<Integer> sizes = new ArrayList<>();
        for (List<String> team : teams.values()) {
            sizes.add(team.size());
        }
        return sizes;
    }

    @Test
    public void chosenSizeIsKeptOnlyWhenTheSettingSaysSo() {
        elevenMarked();
        // After a draw at three per team, a newly opened screen restores position 1 while the
        // setting is at its default.
        draw(open(), 3);
        Spinner spinner = open().findViewById(R.id.spnJogTime);
        assertEquals(1, spinner.getSelectedItemPosition());

        // With the setting off, the new screen shows position 3 (five per team) rather than the
        // last choice.
        preference("sorteio_jogadores_time", false);
        spinner = open().findViewById(R.id.spnJogTime);
        assertEquals(3, spinner.getSelectedItemPosition());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeAlternatesTheTeamsOverTwoColumns() {
        // In landscape the teams alternate columns: teams 1 and 3 go to the first column and team
        // 2 to the second.
        elevenMarked();
        SortearTimesActivity activity = open();
        draw(activity, 5);

        assertEquals(List.of("Time 1", "Time 3"), new ArrayList<>(teams(activity, R.id.lytTimesPrimeiraColuna).keySet()));
        assertEquals(List.of("Time 2"), new ArrayList<>(teams(activity, R.id.lytTimesSegundaColuna).keySet()));
    }

    @Test
    public void lastDrawIsTheLatestOneAndComesBackAfterARotation() {
        SortearTimesActivity activity = open();
        // Before any draw has happened, loading the last draw only shows a toast saying there is
        // none.
        shadowOf(activity).clickMenuItem(R.id.action_carregar_times);
        assertEquals(activity.getString(R.string.mens_sem_ultimo_sorteio), ShadowToast.getTextOfLatestToast());

        elevenMarked();
        draw(activity, 5);
        Map<String, List<String>> first = teams(activity, R.id.lytTimes);
        Map<String, List<String>> second = first;
        // Redraws up to 20 times until the teams differ, so the test can tell the latest draw from
        // the first. If every draw came out the same, the assertNotEquals below fails.
        for (int i = 0; i < 20 && second.equals(first); i++) {
            draw(activity, 5);
            second = teams(activity, R.id.lytTimes);
        }
        assertNotEquals(first, second);

        // A newly built activity offers the load item. Clicking it shows the latest draw, and
        // after idle() the item is hidden.
        ActivityController<SortearTimesActivity> controller = Robolectric.buildActivity(SortearTimesActivity.class).setup();
        assertTrue(shadowOf(controller.get()).getOptionsMenu().findItem(R.id.action_carregar_times).isVisible());
        shadowOf(controller.get()).clickMenuItem(R.id.action_carregar_times);
        assertEquals(second, teams(controller.get(), R.id.lytTimes));
        idle();
        assertFalse(shadowOf(controller.get()).getOptionsMenu().findItem(R.id.action_carregar_times).isVisible());

        // recreate() stands in for a rotation, and the loaded teams must still be on screen
        // afterwards.
        controller.recreate();
        assertEquals(second, teams(controller.get(), R.id.lytTimes));
    }

    @Test
    public void shareWritesThePictureAndOffersItAsAPng() {
        SortearTimesActivity activity = open();
        // Sharing before any draw gives only the no-teams toast.
        shadowOf(activity).clickMenuItem(R.id.action_compartilhar);
        assertEquals(activity.getString(R.string.mens_erro_nenhum_time), ShadowToast.getTextOfLatestToast());

        elevenMarked();
        preference("sorteio_times_total_estrelas", true);
        activity = open();
        draw(activity, 5);
        nextFrame();
        shadowOf(activity).clickMenuItem(R.id.action_compartilhar);

        // File.length() is 0 for a file that does not exist, so this checks both that the picture
        // was written and that it is non-empty.
        File picture = new File(activity.getExternalCacheDir(), "times.png");
        assertTrue(picture.length() > 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        // The stream must be the FileProvider URI under this authority, not a plain file URI.
        Uri expected = FileProvider.getUriForFile(activity, "br.andre.almeida.timeequilibrado.fileprovider", picture);
        assertEquals(expected, send.getParcelableExtra(Intent.EXTRA_STREAM));
        // Called only to refill headers. With the total-stars setting on, each header's total view
        // must still be visible after the share.
        teams(activity, R.id.lytTimes);
        for (LinearLayout header : headers.values()) {
            assertEquals(View.VISIBLE, header.getChildAt(2).getVisibility());
        }
    }
}
