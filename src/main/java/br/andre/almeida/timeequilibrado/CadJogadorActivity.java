package br.andre.almeida.timeequilibrado;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import br.andre.almeida.timeequilibrado.billing.PurchaseManager;
import br.andre.almeida.timeequilibrado.dao.PlayerDao;
import br.andre.almeida.timeequilibrado.model.Player;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Arrays;

/**
 * Form for adding or editing a player and their groups. codigo 0 means a new player. grupoIds,
 * nomesGrupos and gruposSelecionados are parallel arrays: index i in each refers to the same
 * group.
 */
public class CadJogadorActivity extends AppCompatActivity {
    private EditText nome;
    private RatingBar nivel;
    private CheckBox excecao;
    private int codigo;
    private int[] grupoIds = {};
    private String[] nomesGrupos = {};
    private boolean[] gruposSelecionados = {};

    /**
     * Recupera do banco de dados os grupos disponíveis para seleção do jogador.
     * Também trata a situação em que o recurso de grupos não está desbloqueado para a instalação.
     * */
    private void carregarGrupos()
    {
        TextView txtGrupos = findViewById(R.id.txtGruposSelecionados);
        Button btnSelecionarGrupos = findViewById(R.id.btnSelecionarGrupos);

        // Verifica se o recurso de grupos foi desbloqueado (comprado) na instalação
        PurchaseManager manager = new PurchaseManager(this, this);
        // Without the purchase the arrays stay empty, so salvar passes empty id and selection
        // arrays to setPlayerGroups.
        if(!manager.isGroupsUnlocked()) {
            btnSelecionarGrupos.setEnabled(false);
            txtGrupos.setText(getString(R.string.mens_grupo_nao_comprado));
            return;
        }

        // Prepara Array com os nomes dos grupos para ser usado no AlertDialog para seleção.
        // Obs: se os grupos já foram carregados, objRet fica null e não carrega os grupos novamente.
        Cursor objRet = null;
        // Groups load only once. When the arrays already hold data the query is skipped and objRet
        // stays null, so the loop and the close below do nothing.
        if(this.nomesGrupos.length==0) {
            // objeto Retorno que contem Grupos e Nomes associados ao jogador
            objRet = new PlayerDao(this).queryGroupSelection(this.codigo);
        }
        try {
            while ((objRet!=null) && (objRet.moveToNext())) {
                // Copia o grupo da lista, aumentando a capacidade do vetor em 1 elemento.
                this.grupoIds = Arrays.copyOf(this.grupoIds, this.grupoIds.length + 1);
                this.grupoIds[this.grupoIds.length - 1] = objRet.getInt(objRet.getColumnIndex("_id"));

                this.nomesGrupos = Arrays.copyOf(this.nomesGrupos, this.nomesGrupos.length + 1);
                this.nomesGrupos[this.nomesGrupos.length - 1] = objRet.getString(objRet.getColumnIndex("nome"));

                this.gruposSelecionados = Arrays.copyOf(this.gruposSelecionados, this.gruposSelecionados.length + 1);
                // Boolean.valueOf is true only for the text "true" in any letter case. Any other
                // value, including null, leaves the group unselected.
                this.gruposSelecionados[this.gruposSelecionados.length - 1] = Boolean.valueOf(objRet.getString(objRet.getColumnIndex("coluna_selecionado")));
            }

            // Se não encontrar nenhum grupo no banco, mostra mensagem e desabilita o botão
            if(this.grupoIds.length==0) {
                btnSelecionarGrupos.setEnabled(false);
                txtGrupos.setText(getString(R.string.mens_sem_grupos_cadastrados));
            } else {
                // Mostra nomes dos grupos selecionados para o jogador
                atualizarGruposSelecionados();
            }
        } finally {
            // The cursor is closed even if reading a row throws.
            if(objRet!=null) objRet.close();
        }
    }

    /**
     * Builds a comma-separated list of the selected names. Example: "A, C" when only the first and
     * third of three groups are selected.
     */
    private void atualizarGruposSelecionados() {
        TextView txtGrupos = findViewById(R.id.txtGruposSelecionados);
        StringBuilder textoGrupos = new StringBuilder();
        for (int i = 0; i < this.nomesGrupos.length; i++) {
            if (this.gruposSelecionados[i]) {
                if (textoGrupos.length() > 0) {
                    textoGrupos.append(", ");
                }
                textoGrupos.append(this.nomesGrupos[i]);
            }
        }

        // Troca o texto da caixa de texto com os novos nomes ou mensagem de vazio
        if (textoGrupos.length() == 0) {
            txtGrupos.setText(this.getString(R.string.mens_nenhum_grupo_selecionado));
        } else {
            txtGrupos.setText(textoGrupos.toString());
        }
    }

    // Devolve o código do jogador à tela chamadora para que ele seja excluído
    public void excluir(){
        Intent it = new Intent();
        it.putExtra("codigo",this.codigo);
        setResult(Activity.RESULT_OK,it);
        finish();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cad_jogador);

        // Ajusta a barra de ações
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.tela_titulo));

        // Referencia os componentes da tela
        this.nome = findViewById(R.id.edtNome);
        this.nivel = findViewById(R.id.ratingBar);
        this.excecao = findViewById(R.id.ckExcecao);

        // Verifica se tem Extras na Intent (recebe 0 se não encontrar a chave)
        Intent it = getIntent();
        if(it.getExtras() != null) {
            this.codigo = it.getExtras().getInt("codigo");
            PlayerDao dao = new PlayerDao(this);
            Player jogador = dao.getPlayer(this.codigo);
            this.nome.setText(jogador.getName());
            this.nivel.setRating((float) jogador.getLevel());
            this.excecao.setChecked(jogador.isException());
        } else {
            this.codigo = 0;
        }

        // Carrega componente de grupos (checklist)
        carregarGrupos();

        // Carregar anúncios
        AdView mAdView = findViewById(R.id.adViewCadastro);
        PurchaseManager pm = new PurchaseManager(this, this);
        if(pm.shouldShowAds()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } else {
            if(mAdView!=null) mAdView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_cad_jogador, menu);
        if(this.codigo==0) {
            // Não mostra o item "Excluir" quando for para cadastrar um jogador novo.
            menu.findItem(R.id.cad_action_excluir).setVisible(false);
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
            case R.id.cad_action_salvar:
                this.salvar();
                break;
            case R.id.cad_action_excluir:
                this.excluir();
                break;
            case android.R.id.home:
                this.finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Salva o jogador no banco de dados, conforme conteúdo da tela.
     * Se o jogador não existe, será criado um.
     * Se o jogador existe, será feita a alteração.
     * Em caso de erro de validação com relação aos dados da tela, será exibida mensagem de erro.
     * */
    public void salvar(){
        // Valida o nome do jogador
        if (this.nome.getText().toString().equals("")) {
            this.nome.setError(this.getString(R.string.mens_erro_nome));
            return;
        }
        // Valida o nível do jogador
        this.nome.setError(null);
        double nivel = this.nivel.getRating();
        // A rating of 0 is rejected, so every saved player has a level above zero.
        if(nivel==0.0) {
            Toast.makeText(this,R.string.mens_nivel_invalido,Toast.LENGTH_SHORT).show();
            return;
        }

        // Cria objeto com o novo jogador
        Player player = new Player(
                this.nome.getText().toString(),
                nivel,
                this.excecao.isChecked()
        );

        // Cria Objeto de acesso ao banco de dados
        PlayerDao dao = new PlayerDao(this.getApplicationContext());

        // The transaction is opened before either branch and covers both the player write and the
        // group links. Every path ends it exactly once, and only the success path marks it
        // successful first.
        dao.beginTransaction();
        if (this.codigo == 0) { // Inclusão de novo jogador
            try {
                // Inclui o jogador e associa a ele os grupos selecionados
                dao.setPlayerGroups((int) dao.insertPlayer(player),this.grupoIds,this.gruposSelecionados);
                dao.setTransactionSuccessful();
                dao.endTransaction();
                Toast.makeText(this, this.getString(R.string.cad_mens_incluir), Toast.LENGTH_SHORT).show();
                setResult(Activity.RESULT_OK);
                this.nome.setText("");
                // After an insert the form resets for the next player: the name is empty, the
                // rating is 3 and the exception box is unchecked.
                this.nivel.setRating(3);
                this.excecao.setChecked(false);
                this.nome.requestFocus();
            } catch (ValidationException ex) {
                this.nome.setError(ex.getMessage());
                dao.endTransaction();
            } catch (RuntimeException ex) {
                dao.endTransaction();
                throw ex;
            }
        } else { // Alteração de jogador existente
            try {
                player.setId(this.codigo); // Define o Id do jogador
                dao.updatePlayer(player);
                // On edit the group links are rewritten from the current selection arrays.
                dao.setPlayerGroups(this.codigo,this.grupoIds,this.gruposSelecionados);
                dao.setTransactionSuccessful();
                dao.endTransaction();
                Toast.makeText(this, this.getString(R.string.cad_mens_salvar), Toast.LENGTH_SHORT).show();
                setResult(Activity.RESULT_OK);
            } catch (ValidationException ex) {
                this.nome.setError(ex.getMessage());
                dao.endTransaction();
            } catch (RuntimeException ex) {
                dao.endTransaction();
                throw ex;
            }
        }

    }

    public void selecionarGrupos(View v){
        // Fazer uma cópia do array de grupos atualmente selecionados
        final boolean[] copiaOriginal = Arrays.copyOf(this.gruposSelecionados, this.gruposSelecionados.length);
        AlertDialog.Builder grupos = new AlertDialog.Builder(this);
        grupos.setTitle(this.getString(R.string.cad_btn_selecionar_grupos));
        grupos.setMultiChoiceItems(this.nomesGrupos, this.gruposSelecionados, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                // which is the index into the parallel arrays.
                CadJogadorActivity.this.gruposSelecionados[which] = isChecked;
            }
        });
        grupos.setPositiveButton(this.getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // OK keeps the edited selection and refreshes the summary text.
                atualizarGruposSelecionados();
            }
        });
        grupos.setNegativeButton(this.getString(R.string.btn_cancelar), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A fresh copy is assigned so the snapshot itself stays unchanged if the dialog is
                // opened again.
                CadJogadorActivity.this.gruposSelecionados = Arrays.copyOf(copiaOriginal,copiaOriginal.length);
            }
        });
        grupos.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling the dialog restores the same snapshot as the cancel button, so
                // changes are kept only with OK.
                CadJogadorActivity.this.gruposSelecionados = Arrays.copyOf(copiaOriginal,copiaOriginal.length);
            }
        });
        grupos.create().show();
    }
}
