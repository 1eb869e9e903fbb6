package br.andre.almeida.timeequilibrado;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceFragmentCompat;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ConfiguracoesActivityTest extends AppTestCase {

    @Test
    public void showsTheSevenSettingsAndStoresAChange() {
        ConfiguracoesActivity activity = Robolectric.setupActivity(ConfiguracoesActivity.class);
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat)
                activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        String[] keys = { "jogadores_nivel_inicial", "sorteio_jogadores_time", "sorteio_jogadores_embaralhar",
                "sorteio_times_total_estrelas", "sorteio_times_media_estrelas",
                "sorteio_compartilhamento_total_estrelas", "sorteio_compartilhamento_media_estrelas" };
        boolean[] defaults = { false, true, true, false, false, false, false };
        for (int i = 0; i < keys.length; i++) {
            CheckBoxPreference preference = fragment.findPreference(keys[i]);
            assertEquals(keys[i], defaults[i], preference.isChecked());
        }

        ((CheckBoxPreference) fragment.findPreference("sorteio_times_media_estrelas")).performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity)
                .getBoolean("sorteio_times_media_estrelas", false));
    }
}
