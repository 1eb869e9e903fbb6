package br.andre.almeida.timeequilibrado;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import br.andre.almeida.timeequilibrado.billing.PurchaseManager;
import br.andre.almeida.timeequilibrado.dao.GroupDao;
import br.andre.almeida.timeequilibrado.model.Group;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Form for adding or editing one group. codigo 0 means a new group; any other value is the id of
 * the stored group being edited.
 */
public class CadGrupoActivity extends AppCompatActivity {
    private EditText nomeGrupo;
    private int codigo;

    /**
     * Ads are requested only when PurchaseManager allows them; otherwise the ad view is hidden so
     * it takes no space.
     */
    private void carregarAnuncio() {
        AdView adView = findViewById(R.id.adViewCadastro);
        PurchaseManager manager = new PurchaseManager(this, this);
        if(manager.shouldShowAds()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            if(adView!=null) adView.setVisibility(View.GONE);
        }
    }

    /**
     * Does not touch the database. It returns the id with RESULT_OK and finishes, and the caller
     * removes the group. A result with data marks a delete, while a save returns no data.
     */
    private void excluir() {
        Intent it = new Intent();
        it.putExtra("codigo",this.codigo);
        setResult(Activity.RESULT_OK,it);
        finish();
    }

    private void salvar() {
        // Valida o nome do grupo
        if (this.nomeGrupo.getText().toString().equals("")) {
            this.nomeGrupo.setError(this.getString(R.string.mens_erro_nome_grupo));
            return;
        }
        this.nomeGrupo.setError(null);

        // Cria objeto com o novo grupo e a DAO de grupos
        Group grupo = new Group();
        grupo.setName(this.nomeGrupo.getText().toString());
        GroupDao dao = new GroupDao(this);

        if (this.codigo == 0) { // Inclusão de novo grupo
            try {
                dao.insertGroup(grupo);
                Toast.makeText(this, this.getString(R.string.cad_mens_incluir_grupo), Toast.LENGTH_SHORT).show();
                setResult(Activity.RESULT_OK);
                // After an insert the field is cleared and focused so several groups can be added
                // in a row without leaving the screen.
                this.nomeGrupo.setText("");
                this.nomeGrupo.requestFocus();
            } catch (ValidationException ex) {
                // Validation errors from the DAO are shown on the name field and the screen keeps
                // its content.
                this.nomeGrupo.setError(ex.getMessage());
            }
        } else { // Alteração de grupo existente
            try {
                // The id from the intent makes the DAO update that row instead of adding a new
                // one.
                grupo.setId(this.codigo); // Define o Id do grupo
                dao.updateGroup(grupo);
                Toast.makeText(this, this.getString(R.string.cad_mens_salvar_grupo), Toast.LENGTH_SHORT).show();
                setResult(Activity.RESULT_OK);
            } catch (ValidationException ex) {
                this.nomeGrupo.setError(ex.getMessage());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cad_grupo);

        // Ajusta a barra de ações
        this.getSupportActionBar().setHomeButtonEnabled(true);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setTitle(getString(R.string.action_add_grupo));

        // Referencia os componentes da tela
        this.nomeGrupo = findViewById(R.id.edtNomeGrupo);

        // Verifica se tem Extras na Intent (recebe 0 se não encontrar a chave)
        Intent it = getIntent();
        if(it.getExtras()!=null) {
            this.codigo = it.getExtras().getInt("codigo");
            GroupDao dao = new GroupDao(this);
            Group grupo = dao.findGroup(this.codigo);
            this.nomeGrupo.setText(grupo.getName());
        } else {
            this.codigo = 0;
        }

        // Carregar anúncios
        carregarAnuncio();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_cad_grupo, menu);
        if(this.codigo==0) {
            // Não mostra o item "Excluir" quando for para cadastrar um grupo novo.
            menu.findItem(R.id.cad_action_excluir_grupo).setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        switch (id) {
            case R.id.cad_action_salvar_grupo:
                this.salvar();
                break;
            case R.id.cad_action_excluir_grupo:
                this.excluir();
                break;
            case android.R.id.home:
                this.finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
