/*
 * Hosts a SettingsFragment as the whole screen, with no layout file of its own, and closes when
 * the action bar's Up arrow is tapped.
 */
package br.andre.almeida.timeequilibrado;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import br.andre.almeida.timeequilibrado.settings.SettingsFragment;

public class ConfiguracoesActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setTitle(R.string.action_config);
        // The fragment replaces whatever sits in the root content view, so it fills the activity.
        FragmentTransaction fragTran = this.getSupportFragmentManager().beginTransaction();
        fragTran.replace(android.R.id.content, new SettingsFragment());
        fragTran.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Finishing returns to whichever screen started this one.
                this.finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
