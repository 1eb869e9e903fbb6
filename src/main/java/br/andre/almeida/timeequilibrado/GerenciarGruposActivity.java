package br.andre.almeida.timeequilibrado;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import br.andre.almeida.timeequilibrado.adapter.GroupAdapter;
import br.andre.almeida.timeequilibrado.dao.GroupDao;
import br.andre.almeida.timeequilibrado.model.Group;
import br.andre.almeida.timeequilibrado.billing.PurchaseManager;

import lib.undo.bar.UndoBar;
import lib.undo.bar.UndoBarStyle;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.List;

/**
 * Lists groups and opens CadGrupoActivity to add, edit or delete them. Deletion is deferred: the
 * group leaves the list at once, can be restored with undo, and is removed from the database
 * later. codigoExcluido holds the pending id; 0 means none is pending.
 */
public class GerenciarGruposActivity extends AppCompatActivity {
    private List<Group> grupos;
    private GroupAdapter adapter;
    private ListView listaGrupos;
    private int codigoExcluido;

    private void carregarAnuncio() {
        final AdView adView = findViewById(R.id.adViewMain);
        PurchaseManager manager = new PurchaseManager(this, this);
        if(manager.shouldShowAds()) {
            // Torna o AdView visível quando o listener de anúncios for notificado
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    adView.setVisibility(View.VISIBLE);
                    super.onAdLoaded();
                }
            });
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            if(adView!=null) adView.setVisibility(View.GONE);
        }
    }

    private void carregarGrupos() {
        // The query runs off the main thread. The list, adapter and empty message are set up in
        // onPostExecute on the main thread.
        new AsyncTask<Void, Void, Void>() {

            private ProgressDialog dialog;

            @Override
            protected Void doInBackground(Void... params) {
                // Executa a consulta; inclui grupos do banco de dados em uma lista
                GroupDao dao = new GroupDao(GerenciarGruposActivity.this);
                // This field is written on the background thread and read only in onPostExecute,
                // after doInBackground has returned.
                GerenciarGruposActivity.this.grupos = dao.listGroups();

                return null;
            }

            @Override
            protected void onPostExecute(Void resultado) {
                // Prepara o Adapter, atualiza a ListView
                GerenciarGruposActivity.this.adapter = new GroupAdapter(GerenciarGruposActivity.this, GerenciarGruposActivity.this.grupos);
                GerenciarGruposActivity.this.listaGrupos = findViewById(R.id.lstGrupos);
                GerenciarGruposActivity.this.listaGrupos.setOnItemClickListener(criarListenerItemClique());
                GerenciarGruposActivity.this.listaGrupos.setAdapter(GerenciarGruposActivity.this.adapter);
                atualizarMensagemVazia();

                if (this.dialog != null && this.dialog.isShowing()) {
                    this.dialog.dismiss();
                }

                // Carregar anúncios
                carregarAnuncio();

                super.onPostExecute(resultado);
            }

            @Override
            protected void onPreExecute() {
                this.dialog = new ProgressDialog(GerenciarGruposActivity.this);
                this.dialog.setIndeterminate(true);
                this.dialog.setTitle(getString(R.string.mens_aguarde));
                this.dialog.setMessage(getString(R.string.mens_carregando_grupos));
                this.dialog.show();
                super.onPreExecute();
            }
        }.execute();
    }

    private void atualizarMensagemVazia() {
        TextView txtSemGrupos = findViewById(R.id.txtSemGrupos);
        if(txtSemGrupos!=null) {
            // A null or empty list shows the empty message.
            txtSemGrupos.setVisibility((this.grupos==null || this.grupos.size()==0) ? View.VISIBLE : View.GONE);
        }
    }

    public AdapterView.OnItemClickListener criarListenerItemClique() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                Intent it = new Intent(GerenciarGruposActivity.this,CadGrupoActivity.class);
                Bundle bu = new Bundle();
                // The adapter's row id is used as the group id and narrowed to int for the
                // "codigo" extra.
                bu.putInt("codigo",(int)id);
                it.putExtras(bu);
                // Request code 1 is shared with the add action, so onActivityResult handles both.
                startActivityForResult(it,1);
            }
        };
    }

    @Override
    protected void onActivityResult(int  requestCode, int resultCode, Intent data) {
        // Após salvar uma alteração de cadastro, retorna novamente à lista de grupos;
        if(requestCode==1 && resultCode==Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK); // Avisar a tela chamadora que houve alteração
            // CadGrupoActivity returns no data after a save, so the list is reloaded. Data
            // carrying "codigo" means a delete request.
            if(data==null) {
                carregarGrupos();
            } else {
                // Efetiva a exclusão ainda pendente antes da nova
                if(this.codigoExcluido>0) {
                    new GroupDao(this).deleteGroup(this.codigoExcluido);
                }
                // Recupera código do item sendo excluído
                this.codigoExcluido = data.getExtras().getInt("codigo");

                // Remover item da ListView, sem excluir do banco de dados
                final int posicaoApagando = this.adapter.indexOfId(this.codigoExcluido);
                final Group grupoApagando = this.adapter.getItem(posicaoApagando);
                this.adapter.removeById(this.codigoExcluido);
                this.adapter.notifyDataSetChanged();

                // Criar opção de desfazer a exclusão
                UndoBarStyle style = new UndoBarStyle(R.drawable.ic_undobar_undo,
                        R.string.mens_desfazer, 5000L);
                UndoBar.show(this, getString(R.string.cad_mens_excluir_grupo),
                        new UndoBar.OnUndoListener() {
                            @Override
                            public void onUndo(Parcelable parcelable) {
                                // onPause already deleted the group from the database.
                                if (codigoExcluido == 0) {
                                    return;
                                }
                                GerenciarGruposActivity.this.adapter.insertAt(grupoApagando, posicaoApagando);
                                GerenciarGruposActivity.this.adapter.notifyDataSetChanged();
                                // Clearing the pending id stops onPause from deleting the restored
                                // group.
                                codigoExcluido = 0;
                            }
                        }, style,
                        new UndoBar.OnHideListener() {
                            @Override
                            public void onHide(boolean undoButtonClicked) {
                                // The delete runs here only when the callback reports false. When
                                // it reports true, the pending id is left for onPause.
                                if (!undoButtonClicked) {
                                    // Exclui o grupo do banco de dados
                                    GroupDao dao = new GroupDao(GerenciarGruposActivity.this);
                                    dao.deleteGroup(codigoExcluido);
                                }
                            }
                        });
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gerenciar_grupos);

        // Ajusta a barra de ações
        this.getSupportActionBar().setHomeButtonEnabled(true);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setTitle(getString(R.string.action_gerenciar_grupos));

        // Carrega lista de grupos
        carregarGrupos();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_gerenciar_grupos, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        if(id == R.id.action_add_grupo) {
            Intent it = new Intent(this, CadGrupoActivity.class);
            startActivityForResult(it, 1);
        }
        else if (id == android.R.id.home) {
            this.finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Se um grupo foi removido da lista durante a sessão e sua exclusão ainda está pendente,
     * efetiva a exclusão do grupo no banco de dados.
     */
    @Override
    protected void onPause() {
        if(this.codigoExcluido>0) {
            // Exclui o grupo pendente do banco de dados
            GroupDao dao = new GroupDao(GerenciarGruposActivity.this);
            dao.deleteGroup(this.codigoExcluido);
            // Resetting to 0 keeps the next pause from deleting the same id again.
            this.codigoExcluido = 0;
        }
        super.onPause();
    }
}
