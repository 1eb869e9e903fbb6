package br.andre.almeida.timeequilibrado;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import br.andre.almeida.timeequilibrado.adapter.PlayerAdapter;
import br.andre.almeida.timeequilibrado.dao.PlayerDao;
import br.andre.almeida.timeequilibrado.model.Player;
import br.andre.almeida.timeequilibrado.product.Product;

public class MainActivityTest extends AppTestCase {

    private final PlayerDao players = players();

    private static ListView list(Activity activity) {
        return activity.findViewById(R.id.lstJogadores);
    }

    private static String count(Activity activity) {
        return ((TextView) activity.findViewById(R.id.txtMsgMarcados)).getText().toString();
    }

    /** Waits for the list's filter, which runs on its own thread, to publish the expected rows. */
    private static void awaitRows(Activity activity, int rows) throws InterruptedException {
        for (int i = 0; i < 300 && list(activity).getAdapter().getCount() != rows; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(rows, list(activity).getAdapter().getCount());
    }

    private static void chooseGroup(Activity activity, int position) {
        ((Spinner) activity.findViewById(R.id.spnGrupos)).setSelection(position);
        idle();
    }

    @Test
    public void uncheckingAPlayerCountsTheMarkedOnesAndSettingsHideTheRating() {
        player("Ana");
        int bia = player("Bia");
        player("Caio");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals("Jogadores marcados: 3", count(activity));

        list(activity).getChildAt(1).findViewById(R.id.ckMarcado).performClick();

        assertEquals("Jogadores marcados: 2", count(activity));
        assertEquals(2, players.countMarkedPlayers(0));
        assertFalse(players.listPlayers("Bia", 0).get(0).isSelected());
        assertEquals(bia, list(activity).getAdapter().getItemId(1));

        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("jogadores_nivel_inicial", true).commit();
        shadowOf(activity).clickMenuItem(R.id.action_config);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        nextFrame();
        assertEquals(View.GONE, list(activity).getChildAt(0).findViewById(R.id.ratingBarList).getVisibility());
    }

    @Test
    public void choosingAGroupListsItsPlayersAndDrawsThatGroup() {
        int idGrupo = group("Quinta");
        players.addPlayerToGroup(player("Ana"), idGrupo);
        player("Bia");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals(2, list(activity).getAdapter().getCount());

        chooseGroup(activity, 1);

        assertEquals(1, list(activity).getAdapter().getCount());
        assertEquals("Jogadores marcados: 1", count(activity));
        shadowOf(activity).clickMenuItem(R.id.action_sortear);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SortearTimesActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(idGrupo, started.getIntExtra("idGrupoSelecionado", -1));
    }

    @Test
    public void searchKeepsTheRowsWhoseNameHoldsTheTextInAnyCase() throws InterruptedException {
        int ana = player("Ana");
        player("Juliano");
        player("Pedro");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        ((TextView) activity.findViewById(R.id.edtPesquisa)).setText("AN");

        awaitRows(activity, 2);
        assertEquals("Ana", ((Player) list(activity).getAdapter().getItem(0)).getName());
        assertEquals("Juliano", ((Player) list(activity).getAdapter().getItem(1)).getName());

        ((PlayerAdapter) list(activity).getAdapter()).removeById(ana);
        assertEquals(1, list(activity).getAdapter().getCount());
        assertEquals("Juliano", ((Player) list(activity).getAdapter().getItem(0)).getName());
    }

    @Test
    public void markAndUnmarkAllActOnTheChosenGroupOnly() {
        int idGrupo = group("Quinta");
        players.addPlayerToGroup(player("Ana"), idGrupo);
        players.addPlayerToGroup(player("Bia"), idGrupo);
        player("Caio");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        chooseGroup(activity, 1);

        shadowOf(activity).clickMenuItem(R.id.action_desmarcar_todos);
        assertEquals("Jogadores marcados: 0", count(activity));
        assertEquals(1, players.countMarkedPlayers(0));

        shadowOf(activity).clickMenuItem(R.id.action_marcar_todos);
        assertEquals("Jogadores marcados: 2", count(activity));
        assertEquals(3, players.countMarkedPlayers(0));
    }

    /** Opens the player's form from its row and answers as the form's delete item does. */
    private static void deleteFromForm(MainActivity activity, int row) {
        ListView list = list(activity);
        long id = list.getAdapter().getItemId(row);
        list.performItemClick(list.getChildAt(row), row, id);
        Intent form = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals((int) id, form.getIntExtra("codigo", 0));
        shadowOf(activity).receiveResult(form, Activity.RESULT_OK, new Intent().putExtra("codigo", (int) id));
    }

    @Test
    public void deletedPlayerCanBeUndoneOrGoesWhenTheBarOrTheScreenCloses() {
        player("Ana");
        player("Bia");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();

        deleteFromForm(activity, 0);
        assertEquals(1, list(activity).getAdapter().getCount());
        activity.findViewById(lib.undo.bar.ViewIds.undobar_button).performClick();
        assertEquals(2, list(activity).getAdapter().getCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(2, players.listPlayers("", 0).size());

        deleteFromForm(activity, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        List<Player> left = players.listPlayers("", 0);
        assertEquals(1, left.size());
        assertEquals("Bia", left.get(0).getName());

        deleteFromForm(activity, 0);
        controller.pause();
        assertTrue(players.listPlayers("", 0).isEmpty());
    }

    private static void assignFirstGroup(MainActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.action_atribuir_grupos);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(dialog.getListView().getChildAt(0), 0, 0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void assigningGroupsToMarkedPlayersNeedsTheGroupsProduct() {
        int idGrupo = group("Quinta");
        int ana = player("Ana");
        int bia = player("Bia");
        players.setMarked(false, player("Caio"));
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        shadowOf(activity).clickMenuItem(R.id.action_atribuir_grupos);
        assertEquals(activity.getString(R.string.mens_grupo_nao_comprado), ShadowToast.getTextOfLatestToast());
        assertEquals(null, ShadowDialog.getLatestDialog());

        own(Product.GROUPS);
        assignFirstGroup(activity);
        assertTrue(players.isPlayerInGroup(ana, idGrupo));
        assertTrue(players.isPlayerInGroup(bia, idGrupo));
        assertEquals(2, players.listPlayers("", idGrupo).size());
    }
}
