/*
 * Checks that the screens follow which products are owned. With nothing owned, the player and
 * group screens keep their ad area, the group picker stays disabled and the draw screen shows its
 * own text where the ad would be. With both products owned, every ad area is gone and the picker
 * is enabled. The AppTestCase helpers own and group are called before each activity is set up, so
 * that state is already in place when the screens build their views.
 */
package br.andre.almeida.timeequilibrado;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import br.andre.almeida.timeequilibrado.product.Product;

public class PurchasesTest extends AppTestCase {

    /**
     * Reads the visibility of the view with that id. If the layout has no such view, findViewById
     * returns null and this throws a NullPointerException.
     */
    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void unpaidScreensAskForAdsAndKeepGroupsLocked() {
        // The returned id is passed as the "codigo" extra below, so the group screen opens this
        // existing group, which is why its name field reads "A".
        int id = group("A");
        CadJogadorActivity jogador = Robolectric.setupActivity(CadJogadorActivity.class);
        assertEquals(View.VISIBLE, visibility(jogador, R.id.adViewCadastro));
        // With the groups product unowned, the picker button is disabled and the label shows the
        // not-purchased message instead of a list of groups.
        assertFalse(jogador.findViewById(R.id.btnSelecionarGrupos).isEnabled());
        assertEquals(jogador.getString(R.string.mens_grupo_nao_comprado),
                ((TextView) jogador.findViewById(R.id.txtGruposSelecionados)).getText().toString());

        CadGrupoActivity grupo = Robolectric.buildActivity(CadGrupoActivity.class,
                new Intent().putExtra("codigo", id)).setup().get();
        assertEquals(View.VISIBLE, visibility(grupo, R.id.adViewCadastro));
        assertEquals("A", ((TextView) grupo.findViewById(R.id.edtNomeGrupo)).getText().toString());

        // No ad network: the draw screen puts its own text in the ad's place.
        SortearTimesActivity sorteio = Robolectric.setupActivity(SortearTimesActivity.class);
        assertEquals(View.GONE, visibility(sorteio, R.id.adViewSorteio));
        assertEquals(View.VISIBLE, visibility(sorteio, R.id.txtPropagandaSort));
    }

    @Test
    public void ownedProductsHideAdsAndUnlockGroups() {
        // Both products are owned at once, so this test shows only their combined effect, not
        // which product governs which view.
        own(Product.NO_ADS);
        own(Product.GROUPS);
        group("A");
        CadJogadorActivity jogador = Robolectric.setupActivity(CadJogadorActivity.class);
        assertEquals(View.GONE, visibility(jogador, R.id.adViewCadastro));
        assertTrue(jogador.findViewById(R.id.btnSelecionarGrupos).isEnabled());

        assertEquals(View.GONE, visibility(Robolectric.setupActivity(CadGrupoActivity.class), R.id.adViewCadastro));
        // The group management screen uses a different ad view id, adViewMain, from the two
        // registration screens.
        assertEquals(View.GONE, visibility(Robolectric.setupActivity(GerenciarGruposActivity.class), R.id.adViewMain));
        SortearTimesActivity sorteio = Robolectric.setupActivity(SortearTimesActivity.class);
        assertEquals(View.GONE, visibility(sorteio, R.id.adViewSorteio));
        assertEquals(View.GONE, visibility(sorteio, R.id.txtPropagandaSort));
    }
}
