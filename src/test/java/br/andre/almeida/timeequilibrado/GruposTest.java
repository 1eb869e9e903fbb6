package br.andre.almeida.timeequilibrado;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import br.andre.almeida.timeequilibrado.model.Group;

import lib.undo.bar.ViewIds;

public class GruposTest extends AppTestCase {

    private static List<String> listed(Activity activity) {
        ListView list = activity.findViewById(R.id.lstGrupos);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((Group) list.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    private static List<String> stored() {
        List<String> names = new ArrayList<>();
        for (Group group : groups().listGroups()) {
            names.add(group.getName());
        }
        return names;
    }

    @Test
    public void groupsAreListedByNameAndReloadAfterASave() {
        GerenciarGruposActivity activity = Robolectric.setupActivity(GerenciarGruposActivity.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtSemGrupos).getVisibility());

        shadowOf(activity).clickMenuItem(R.id.action_add_grupo);
        Intent form = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CadGrupoActivity.class.getName(), form.getComponent().getClassName());
        group("Sexta");
        group("Quinta");
        shadowOf(activity).receiveResult(form, Activity.RESULT_OK, null);
        idle();

        assertEquals(List.of("Quinta", "Sexta"), listed(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.txtSemGrupos).getVisibility());
    }

    private static CadGrupoActivity openForm(int codigo) {
        Intent intent = codigo > 0 ? new Intent().putExtra("codigo", codigo) : new Intent();
        return Robolectric.buildActivity(CadGrupoActivity.class, intent).setup().get();
    }

    private static String save(CadGrupoActivity activity, String name) {
        EditText field = activity.findViewById(R.id.edtNomeGrupo);
        field.setText(name);
        shadowOf(activity).clickMenuItem(R.id.cad_action_salvar_grupo);
        return field.getError() == null ? null : field.getError().toString();
    }

    @Test
    public void groupFormChecksTheNameAndSaves() {
        CadGrupoActivity form = openForm(0);
        assertEquals(form.getString(R.string.mens_erro_nome_grupo), save(form, ""));
        assertNull(save(form, "Quinta"));
        assertEquals("", ((TextView) form.findViewById(R.id.edtNomeGrupo)).getText().toString());
        assertEquals(String.format(form.getString(R.string.mens_erro_grupo_existe), "QUINTA"), save(form, "QUINTA"));
        group("Sexta");

        form = openForm(groups().findIdByName("Quinta"));
        assertEquals("Quinta", ((TextView) form.findViewById(R.id.edtNomeGrupo)).getText().toString());
        assertNull(save(form, "Quinta"));
        assertEquals(String.format(form.getString(R.string.mens_erro_grupo_existe), "sexta"), save(form, "sexta"));
        assertNull(save(form, "Sábado"));
        assertEquals(List.of("Sexta", "Sábado"), stored());
    }

    /** Answers the list as the group form's delete item does. */
    private static void delete(GerenciarGruposActivity activity, int codigo) {
        shadowOf(activity).clickMenuItem(R.id.action_add_grupo);
        Intent form = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(form, Activity.RESULT_OK, new Intent().putExtra("codigo", codigo));
    }

    @Test
    public void deletedGroupCanBeUndoneOrGoesWithItsLinksWhenTheBarOrTheScreenCloses() {
        int a = group("A");
        int b = group("B");
        int c = group("C");
        int ana = player("Ana");
        players().addPlayerToGroup(ana, b);
        ActivityController<GerenciarGruposActivity> controller =
                Robolectric.buildActivity(GerenciarGruposActivity.class).setup();
        GerenciarGruposActivity activity = controller.get();

        delete(activity, b);
        assertEquals(List.of("A", "C"), listed(activity));
        assertEquals(activity.getString(R.string.cad_mens_excluir_grupo),
                ((TextView) activity.findViewById(ViewIds.undobar_message)).getText().toString());
        activity.findViewById(ViewIds.undobar_button).performClick();
        assertEquals(List.of("A", "B", "C"), listed(activity));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(List.of("A", "B", "C"), stored());

        delete(activity, b);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(List.of("A", "C"), stored());
        assertTrue(groups().listGroupsOfPlayer(ana).isEmpty());

        delete(activity, a);
        delete(activity, c);
        assertEquals(List.of("C"), stored());
        assertEquals(c, (int) groups().findIdByName("C"));
        controller.pause();
        assertTrue(stored().isEmpty());
    }
}
