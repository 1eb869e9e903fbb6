/*
 * Preference screen fragment that builds its preferences from the preferences XML resource,
 * starting at the given root key.
 */
package br.andre.almeida.timeequilibrado.settings;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import br.andre.almeida.timeequilibrado.R;

public class SettingsFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.preferences, rootKey);
    }
}
