package br.andre.almeida.timeequilibrado;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import br.andre.almeida.timeequilibrado.dao.PlayerDao;
import br.andre.almeida.timeequilibrado.model.Group;
import br.andre.almeida.timeequilibrado.model.Player;
import br.andre.almeida.timeequilibrado.product.Product;

public class CadJogadorActivityTest extends AppTestCase {

    private final PlayerDao players = players();

    private static CadJogadorActivity open(int codigo) {
        Intent intent = new Intent();
        if (codigo > 0) {
            intent.putExtra("codigo", codigo);
        }
        return Robolectric.buildActivity(CadJogadorActivity.class, intent).setup().get();
    }

    private static EditText name(Activity activity) {
        return activity.findViewById(R.id.edtNome);
    }

    private static RatingBar rating(Activity activity) {
        return activity.findViewById(R.id.ratingBar);
    }

    private static CheckBox special(Activity activity) {
        return activity.findViewById(R.id.ckExcecao);
    }

    private static String groupsText(Activity activity) {
        return ((TextView) activity.findViewById(R.id.txtGruposSelecionados)).getText().toString();
    }

    private static void save(Activity activity) {
        shadowOf(activity).clickMenuItem(R.id.cad_action_salvar);
    }

    private static List<String> groupNames(int idPlayer) {
        List<String> names = new ArrayList<>();
        for (Group group : groups().listGroupsOfPlayer(idPlayer)) {
            names.add(group.getName());
        }
        return names;
    }

    @Test
    public void newPlayerIsStoredMarkedAndTheFormResets() {
        CadJogadorActivity activity = open(0);
        assertFalse(shadowOf(activity).getOptionsMenu().findItem(R.id.cad_action_excluir).isVisible());
        name(activity).setText("Ana");
        rating(activity).setRating(3.5f);
        special(activity).setChecked(true);

        save(activity);

        Player stored = players.getPlayer(players.findIdByName("Ana"));
        assertEquals(3.5, stored.getLevel(), 0);
        assertTrue(stored.isException());
        assertEquals(1, players.countMarkedPlayers(0));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("", name(activity).getText().toString());
        assertEquals(3f, rating(activity).getRating(), 0);
        assertFalse(special(activity).isChecked());
    }

    @Test
    public void missingNameZeroRatingAndTakenNameAreRefused() {
        player("Ana");
        CadJogadorActivity activity = open(0);

        save(activity);
        assertEquals(activity.getString(R.string.mens_erro_nome), name(activity).getError().toString());

        name(activity).setText("Bia");
        rating(activity).setRating(0);
        save(activity);
        assertEquals(activity.getString(R.string.mens_nivel_invalido), ShadowToast.getTextOfLatestToast());

        name(activity).setText("aNA");
        rating(activity).setRating(2);
        save(activity);
        assertEquals(String.format(activity.getString(R.string.mens_erro_nome_existe), "aNA"),
                name(activity).getError().toString());
        assertEquals(1, players.listPlayers("", 0).size());
    }

    @Test
    public void editingLoadsThePlayerSavesItUnderItsOwnNameAndAsksForItsDeletion() {
        int id = player("Ana", 2.5, true);
        CadJogadorActivity activity = open(id);
        assertEquals("Ana", name(activity).getText().toString());
        assertEquals(2.5f, rating(activity).getRating(), 0);
        assertTrue(special(activity).isChecked());

        rating(activity).setRating(4.5f);
        save(activity);
        assertNull(name(activity).getError());
        assertEquals(4.5, players.getPlayer(id).getLevel(), 0);
        assertEquals("Ana", players.getPlayer(id).getName());

        assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.cad_action_excluir).isVisible());
        shadowOf(activity).clickMenuItem(R.id.cad_action_excluir);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(id, shadowOf(activity).getResultIntent().getIntExtra("codigo", 0));
        assertEquals(1, players.listPlayers("", 0).size());
    }

    private static AlertDialog openGroups(Activity activity) {
        activity.findViewById(R.id.btnSelecionarGrupos).performClick();
        nextFrame();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void toggle(AlertDialog dialog, int position) {
        ListView list = dialog.getListView();
        list.performItemClick(list.getChildAt(position), position, position);
    }

    @Test
    public void chosenGroupsAreKeptByOkRestoredByCancelAndSaved() {
        own(Product.GROUPS);
        int a = group("A");
        int b = group("B");
        group("C");
        int id = player("Ana");
        players.addPlayerToGroup(id, b);
        CadJogadorActivity activity = open(id);
        assertEquals("B", groupsText(activity));

        AlertDialog dialog = openGroups(activity);
        assertTrue(dialog.getListView().isItemChecked(1));
        toggle(dialog, 0);
        toggle(dialog, 1);
        toggle(dialog, 2);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("A, C", groupsText(activity));

        dialog = openGroups(activity);
        toggle(dialog, 0);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        dialog = openGroups(activity);
        toggle(dialog, 2);
        dialog.cancel();
        idle();
        assertTrue(openGroups(activity).getListView().isItemChecked(0));

        save(activity);
        assertEquals(List.of("A", "C"), groupNames(id));
        assertTrue(players.isPlayerInGroup(id, a));
    }

    @Test
    public void unpaidSavesNoLinksAndNoStoredGroupsIsSaid() {
        int id = player("Ana");
        players.addPlayerToGroup(id, group("A"));
        save(open(id));
        assertTrue(groupNames(id).isEmpty());

        own(Product.GROUPS);
        groups().deleteGroup(groups().findIdByName("A"));
        CadJogadorActivity activity = open(id);
        assertFalse(activity.findViewById(R.id.btnSelecionarGrupos).isEnabled());
        assertEquals(activity.getString(R.string.mens_sem_grupos_cadastrados), groupsText(activity));
    }
}
