package br.andre.almeida.timeequilibrado;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.e;
import androidx.fragment.app.n;

import br.andre.almeida.timeequilibrado.settings.SettingsFragment;

public class ConfiguracoesActivity extends e {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No layout is set; SettingsFragment is placed in android.R.id.content, the activity's
        // root content area.
        super.onCreate(savedInstanceState);
        this.l().d(true);
        this.l().b(R.string.action_config);
        n fragTran = this.h().a();
        fragTran.a(android.R.id.content, new SettingsFragment());
        fragTran.a();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up closes this screen.
            case android.R.id.home:
                this.finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
