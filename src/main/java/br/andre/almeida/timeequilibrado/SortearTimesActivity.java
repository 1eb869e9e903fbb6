/*
 * Lets the user pick how many players go on each team, runs team balancing for the chosen group
 * off the UI thread, and shows the teams as rows of views: one column, or two alternating columns
 * when the landscape containers are present. Each successful draw is saved through SorteioDao, and
 * the spinner position is saved to shared preferences, so the last draw can be reloaded from the
 * menu or shown again after the activity is recreated. The carregarUltimoSorteio flag links these
 * paths: it sets whether the load menu item is visible, is kept in the saved instance state, and
 * decides whether onRestoreInstanceState reloads the stored draw. Sharing draws the team container
 * into a PNG with a footer and sends it through a chooser.
 */
package br.andre.almeida.timeequilibrado;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import br.andre.almeida.timeequilibrado.billing.PurchaseManager;
import br.andre.almeida.timeequilibrado.balancer.TeamBalancer;
import br.andre.almeida.timeequilibrado.dao.GroupDao;
import br.andre.almeida.timeequilibrado.dao.SorteioDao;
import br.andre.almeida.timeequilibrado.exception.NotEnoughPlayersException;
import br.andre.almeida.timeequilibrado.model.Group;
import br.andre.almeida.timeequilibrado.model.Match;
import br.andre.almeida.timeequilibrado.model.Player;
import br.andre.almeida.timeequilibrado.model.Team;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.List;

public class SortearTimesActivity extends AppCompatActivity { 
	
	/**
	 * Tags put on the star icon and star count views so setTagsVisible can find them; they are
	 * compared by reference, which works because the same static Integer objects are both set and
	 * checked.
	 */
	private static final Integer TAG_TOTAL_ESTRELAS = 1;
	private static final Integer TAG_MEDIA_ESTRELAS = 2;

	/**
	 * True while no draw is on screen; it sets whether the load-teams menu item is visible and is
	 * restored from the saved instance state.
	 */
	boolean carregarUltimoSorteio;
	
	boolean totalEstrelas;

	boolean mediaEstrelas;

	/**
	 * When true, the matching star views stay in the shared image instead of being hidden while it
	 * is drawn.
	 */
	boolean compartilhamentoTotalEstrelas;

	boolean compartilhamentoMediaEstrelas;

	/**
	 * Maps spinner position to players per team: position p means p + 2 players, so position 3 is
	 * 5 players; its order must match spinnerData in onCreate.
	 */
	final int[] jogadoresPorTime = { 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15 };
	
	private Group grupo;
	
	/**
	 * 0 stands for all groups; only a positive id replaces the placeholder group with one loaded
	 * by GroupDao. The value is passed unchanged to the balancer.
	 */
	private int idGrupo = 0;
	
	Spinner spinnerJogadores;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sorteartime);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        
        // Must run before any draw is shown, since exibirTimes and setTagsVisible read the star
        // flags loaded here.
        this.carregarPreferencias();
        
        this.grupo = new Group();
        this.grupo.setName(getString(R.string.item_todos_grupos));
        
        // A missing extra, or an id of 0 or less, keeps the placeholder group named with the
        // all-groups string.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
        	if (bundle.get("idGrupoSelecionado") != null) {
        		idGrupo = bundle.getInt("idGrupoSelecionado");
        		if (idGrupo > 0) {
        			this.grupo = new GroupDao(this).findGroup(idGrupo);
        		}
        	}
        }
        
        getSupportActionBar().setTitle(this.grupo.getName() + " - " + this.getString(R.string.sort_btn_sortear));
        
        // A fresh start offers the load-last-draw option; after recreation the saved flag is
        // restored, so a draw already on screen doesn't offer it again.
        carregarUltimoSorteio = true;
        if (savedInstanceState != null) {
        	carregarUltimoSorteio = savedInstanceState.getBoolean("keyCarregarUltimoSorteio");
        }
        
        String msg = getString(R.string.sort_mens_jogadortime);
        String[] spinnerData = {"2 " + msg, "3 " + msg, "4 " + msg, "5 " + msg, "6 " + msg,
        						"7 " + msg, "8 " + msg, "9 " + msg, "10 " + msg, "11 " + msg,
        						"12 " + msg, "13 " + msg, "14 " + msg, "15 " + msg};
        
        spinnerJogadores = (Spinner) findViewById(R.id.spnJogTime);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, 
        													    android.R.layout.simple_spinner_item, spinnerData);
        
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerJogadores.setAdapter(adapter);
        
        // The saved position is reused only when the per-team preference is on; otherwise the
        // spinner falls back to position 3, which is 5 players. getSelecaoSalva also returns 3
        // when nothing is saved.
        if (isSortearPorJogadoresTime()) {
        	spinnerJogadores.setSelection(getSelecaoSalva());
        } else {
        	spinnerJogadores.setSelection(3); // 5 jogadores por time
        }
        
		final AdView adView = (AdView) findViewById( R.id.adViewSorteio );
        PurchaseManager manager = new PurchaseManager(this, this);
        // When an ad fails to load, the ad view is hidden and the promotional text view is shown
        // in its place.
        if (manager.shouldShowAds()) {
	        adView.setAdListener(new AdListener() {
				
				@Override
				public void onAdFailedToLoad(int errorCode) {
					adView.setVisibility(View.GONE);
					TextView propagandaTextView = (TextView)findViewById(R.id.txtPropagandaSort);
					propagandaTextView.setVisibility(View.VISIBLE);
				}
			});
	        AdRequest adRequest = new AdRequest.Builder().build();
	        adView.loadAd(adRequest);
        } else {
        	if (adView != null)
        		adView.setVisibility(AdView.GONE);
        }
        
        final Button btnSortear = (Button)findViewById(R.id.btnSortear);
        
        btnSortear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Sorteia os times
				new AsyncTask<Void, Void, Void>() {
					ProgressDialog progressDialog;
					List<Team> times;
					String mensErro = "";
					@Override
					protected Void doInBackground(Void... v) {
						try {
							// The spinner position becomes a player count through
							// jogadoresPorTime; a NotEnoughPlayersException leaves times null and
							// stores its message, which onPostExecute uses to pick the error
							// branch.
							times = new TeamBalancer(SortearTimesActivity.this).generateTeams(jogadoresPorTime[spinnerJogadores.getSelectedItemPosition()], idGrupo);
						} catch (NotEnoughPlayersException e) {
							mensErro = e.getMessage();
						}
						return null;
					}
					
					@Override
					protected void onPostExecute(Void result) {
						
						// The position is saved on every draw, even a failed one, so the next
						// visit starts from it when the per-team preference is on.
						salvarSelecao(spinnerJogadores.getSelectedItemPosition());
						
						LinearLayout linLayTimes = (LinearLayout) findViewById(R.id.lytTimes);
						LinearLayout linLayTimes1Col = null;
						LinearLayout linLayTimes2Col = null;
						
						// Clears whichever containers this layout has, so an error message doesn't
						// appear under the teams of an earlier draw.
						if (linLayTimes == null) {
							linLayTimes = (LinearLayout) findViewById(R.id.lytTimesPaisagem);
							linLayTimes1Col = (LinearLayout) findViewById(R.id.lytTimesPrimeiraColuna);
							linLayTimes2Col = (LinearLayout) findViewById(R.id.lytTimesSegundaColuna);
							
							linLayTimes1Col.removeAllViews();
							linLayTimes2Col.removeAllViews();
						} else {
							linLayTimes.removeAllViews();
						}
						
						// An empty message means the balancer returned teams.
						if (!mensErro.equals("")) {
						
							
    						TextView errLogMsg = new TextView(SortearTimesActivity.this);
    					    errLogMsg.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    					    
    					    
    					    errLogMsg.setText(mensErro);
    					    errLogMsg.setGravity(android.view.Gravity.CENTER_HORIZONTAL | android.view.Gravity.CENTER);
    					    errLogMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
    					    
    					    linLayTimes.addView(errLogMsg);
						
						
						} else {
							// Apresenta na tela os times sorteados
							exibirTimes(times);
							
							salvarSorteio(times);
							
							// Hides the load option, since the current draw is both on screen and
							// the stored one; invalidateOptionsMenu makes onPrepareOptionsMenu
							// apply the new visibility.
							SortearTimesActivity.this.carregarUltimoSorteio = false;
							SortearTimesActivity.this.invalidateOptionsMenu();
						}
						// The dialog is dismissed after the views are built, on both the success
						// path and the error path.
						if ((progressDialog != null) && progressDialog.isShowing())
							progressDialog.dismiss();
						super.onPostExecute(result);
					}
					
					@Override
					protected void onPreExecute() {
						progressDialog = new ProgressDialog(SortearTimesActivity.this);
						progressDialog.setIndeterminate(true);
						progressDialog.setTitle(SortearTimesActivity.this.getString(R.string.mens_aguarde));
						progressDialog.setMessage(SortearTimesActivity.this.getString(R.string.mens_sorteando));
						progressDialog.show();
						super.onPreExecute();
					}
					
				}.execute();
			}
        });
    }

	/**
	 * Apresenta na tela os times informados
	 * @param times Times a exibir
	 */
	private void exibirTimes(List<Team> times) {
		// A missing lytTimes means the layout uses the two-column containers; the columns or the
		// single container are cleared, so repeated calls replace the teams instead of adding to
		// them.
		LinearLayout linLayTimes = (LinearLayout) findViewById(R.id.lytTimes);
		LinearLayout linLayTimes1Col = null;
		LinearLayout linLayTimes2Col = null;
		boolean duasColunas = false;
		int coluna = 0;
		
		if (linLayTimes == null) {
			linLayTimes = (LinearLayout) findViewById(R.id.lytTimesPaisagem);
			linLayTimes1Col = (LinearLayout) findViewById(R.id.lytTimesPrimeiraColuna);
			linLayTimes2Col = (LinearLayout) findViewById(R.id.lytTimesSegundaColuna);
			
			linLayTimes1Col.removeAllViews();
			linLayTimes2Col.removeAllViews();
			
			duasColunas = true;
		} else {
			linLayTimes.removeAllViews();
		}
		
			// Each team adds a header row (name plus optional star views) followed by one text
			// view per player, all as direct children of the same container.
			for (Team time : times) {
				LinearLayout linLayTime = new LinearLayout(SortearTimesActivity.this);
			    
			    LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			    linLayTime.setLayoutParams(param);
				
			    linLayTime.setOrientation(LinearLayout.HORIZONTAL);
			    linLayTime.setBackgroundColor(SortearTimesActivity.this.getResources().getColor(R.color.lightRed));
			    
			    linLayTime.setGravity(android.view.Gravity.CENTER_VERTICAL);
			    
			    TextView txtTime = new TextView(SortearTimesActivity.this);
			    txtTime.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			    txtTime.setTextColor(Color.WHITE);
			    txtTime.setText(time.getName());
			    txtTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			    txtTime.setPadding(10, 0, 10, 0);
			    
			    linLayTime.addView(txtTime);
			    
            	RatingBar ratingBar;
            	
			    // Exibe imagem e número de estrelas do time
			    if (totalEstrelas) {
					// A one-star icon followed by the team's total stars; both views carry
					// TAG_TOTAL_ESTRELAS so they can be hidden when sharing.
					ratingBar = new RatingBar(SortearTimesActivity.this, null, android.R.attr.ratingBarStyleSmall);
                	ratingBar.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                	ratingBar.setMax(1);
                	ratingBar.setNumStars(1);
                	ratingBar.setTag(TAG_TOTAL_ESTRELAS);
                	
					linLayTime.addView(ratingBar);
					
                	
                	TextView txtStars = new TextView(SortearTimesActivity.this);
                	txtStars.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                	txtStars.setTextColor(Color.WHITE);
                	txtStars.setText(String.valueOf(time.getTotalStars()));
                	txtStars.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                	txtStars.setPadding(0, 0, 10, 0);
                	txtStars.setTag(TAG_TOTAL_ESTRELAS);
                	linLayTime.addView(txtStars);
			    }
			    
			    // The same pair for the average, tagged TAG_MEDIA_ESTRELAS; both pairs appear when
			    // both preferences are on.
			    if (mediaEstrelas) {
			    	ratingBar = new RatingBar(SortearTimesActivity.this, null, android.R.attr.ratingBarStyleSmall);
                	ratingBar.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                	ratingBar.setMax(1);
                	ratingBar.setNumStars(1);
                	ratingBar.setTag(TAG_MEDIA_ESTRELAS);
                	
					linLayTime.addView(ratingBar);
					
                	
                	TextView txtStars = new TextView(SortearTimesActivity.this);
                	txtStars.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                	txtStars.setTextColor(Color.WHITE);
                	txtStars.setText(String.valueOf(time.getAverage()));
                	txtStars.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                	txtStars.setPadding(0, 0, 10, 0);
                	txtStars.setTag(TAG_MEDIA_ESTRELAS);
                	linLayTime.addView(txtStars);
			    }
			    
			    // A team's header and its players go into the same column, chosen by coluna.
			    if (duasColunas) {
			    	if (coluna == 0) {
			    		linLayTimes1Col.addView(linLayTime);
			    	} else {
			    		linLayTimes2Col.addView(linLayTime);
			    	}
			    } else {
			    	linLayTimes.addView(linLayTime);
			    }
			    
			    // Exibe os jogadores do time
			    for (Player jogador : time.getPlayers()) {
				    TextView txtJogador = new TextView(SortearTimesActivity.this);
				    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				    txtJogador.setLayoutParams(params);
				    txtJogador.setBackgroundColor(Color.WHITE);
				    txtJogador.setText(jogador.getName());
				    txtJogador.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
				    txtJogador.setPadding(10, 0, 10, 0);
				    
				    // Players flagged by isException get a shirt icon on the right side.
				    if (jogador.isException()) {
				    	txtJogador.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.camisa, 0);
				    }
				    
				    if (duasColunas) {
				    	if (coluna == 0) {
				    		linLayTimes1Col.addView(txtJogador);
				    	} else {
				    		linLayTimes2Col.addView(txtJogador);
				    	}
				    } else {
				    	linLayTimes.addView(txtJogador);
				    }
				}
			    
			    // coluna alternates 0, 1, 0, 1, so with five teams, teams 1, 3 and 5 go in the
			    // first column and teams 2 and 4 in the second. In single-column layouts it has no
			    // effect.
			    if (coluna == 1) {
			    	coluna = 0;
			    } else {
			    	coluna++;
			    }
			}
	}

    /**
	 * Salva o sorteio realizado
	 * @param times Times sorteados
	 */
	private void salvarSorteio(List<Team> times) {
		// Reads the spinner again, so the stored count is whatever is selected when onPostExecute
		// runs.
		Match jogo = new Match(new Date(), jogadoresPorTime[spinnerJogadores.getSelectedItemPosition()]);

        int i = 1;
        // Copia os times sorteados com títulos numerados
        for (Team t : times) {
        	// Teams are renamed by order, whatever name the balancer gave them: the third team
        	// gets "3" placed into the sort_time format string.
        	String title = String.format(getString(R.string.sort_time), String.valueOf(i));
        	
			Team time = new Team(title, t.getTotalStars(), t.getAverage());
			
			for (Player j : t.getPlayers()) {
				// Only the name and the isException flag are carried over, with 0.0 passed as the
				// second constructor argument; team totals and averages are kept through the Team
				// constructor.
				Player jogador = new Player(j.getName(), 0.0, j.isException());
				time.addPlayer(jogador);
			}
			i++;
			jogo.getTeams().add(time);
		}
        
        SorteioDao dao = new SorteioDao(this);
		// If insert throws, setTransactionSuccessful is skipped. endTransaction still runs.
		try {
			dao.beginTransaction();
			
			// Only the last draw is kept, so the one listarSorteios returns is the latest.
			dao.deleteAll();
			dao.salvarSorteio(jogo);
			
			dao.setTransactionSuccessful();
		} finally {
			dao.endTransaction();
		}
	}

	/**
	 * Salva a opção selecionada do spinner
	 * @param selecionado Posição selecionada no spinner
	 */
	private void salvarSelecao(int selecionado) {
		SharedPreferences defaultPreference = PreferenceManager.getDefaultSharedPreferences(this);
		
		SharedPreferences.Editor edit = defaultPreference.edit();
		edit.putInt("sorteio_selection", selecionado);
		
		// commit writes synchronously on the UI thread.
		edit.commit();
	}

	/**
	 * Carrega as preferências de exibição e compartilhamento das estrelas
	 */
	private void carregarPreferencias() {
		// Preferencias
		SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// All four flags default to false, so star views are neither shown nor shared unless they
		// are enabled.
		totalEstrelas = defaultPreferences.getBoolean("sorteio_times_total_estrelas", false);
		mediaEstrelas = defaultPreferences.getBoolean("sorteio_times_media_estrelas", false);
		compartilhamentoTotalEstrelas = defaultPreferences.getBoolean("sorteio_compartilhamento_total_estrelas", false);
		compartilhamentoMediaEstrelas = defaultPreferences.getBoolean("sorteio_compartilhamento_media_estrelas", false);
	}

	/**
	 * Retorna a posição salva do spinner de jogadores por time
	 * @return Posição salva no spinner
	 */
	private int getSelecaoSalva() {
		SharedPreferences defaultPreference = PreferenceManager.getDefaultSharedPreferences(this);
		return defaultPreference.getInt("sorteio_selection", 3);
	}
	
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_sorteio_times, menu);
		return super.onCreateOptionsMenu(menu);
	}
    
    @Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Runs after each invalidateOptionsMenu, so a change to carregarUltimoSorteio shows or
		// hides the load item at once.
		menu.findItem(R.id.action_carregar_times).setVisible(carregarUltimoSorteio);
		return super.onPrepareOptionsMenu(menu);
	}

    
    /*
     * Callback da barra superior
     * 
     */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.action_carregar_times:
			// Reads the stored draw; an empty list only shows a toast and leaves the flag and the
			// menu as they are.
			SorteioDao dao = new SorteioDao(SortearTimesActivity.this);

			// Only the last draw is stored, so the first match listed is the last draw.
			List<Match> lastGame = dao.listarSorteios();
			
			if (lastGame.isEmpty()) {
				Toast.makeText(SortearTimesActivity.this, R.string.mens_sem_ultimo_sorteio, Toast.LENGTH_LONG).show();
			} else {
				// Teams from the store already carry the numbered names given by salvarSorteio.
				this.exibirTimes(lastGame.get(0).getTeams());
				Toast.makeText(SortearTimesActivity.this, R.string.mens_ultimo_sorteio_carregado, Toast.LENGTH_SHORT).show();
				
				this.carregarUltimoSorteio = false; // oculta a opção de carregar o último sorteio
				this.invalidateOptionsMenu();
			}
			break;
		case R.id.action_compartilhar:
			// Takes whichever container this layout uses; in two-column layouts the columns are
			// its children, so both end up in the image.
			LinearLayout timesLinearLayout = (LinearLayout) findViewById(R.id.lytTimes);
			if (timesLinearLayout == null) {
				timesLinearLayout = (LinearLayout) findViewById(R.id.lytTimesPaisagem);
			}
			// A height of 0 is taken to mean nothing has been laid out in the container yet, so
			// there is nothing to share.
			if (timesLinearLayout.getHeight() == 0) {
				Toast.makeText(SortearTimesActivity.this, R.string.mens_erro_nenhum_time, Toast.LENGTH_SHORT).show();
				return false;
			} else {
			 	
				 
				 // Nova imagem com o tamanho do layout e espaço para o rodapé
				 try {
	
					// The bitmap is 50 pixels taller than the container to leave room for the
					// footer of text and logo.
					Bitmap out = Bitmap.createBitmap(timesLinearLayout.getWidth(), timesLinearLayout.getHeight() + 50, Bitmap.Config.ARGB_8888);
					// Create a memory canvas and load that bitmap use it as the backing storage
					Canvas c = new Canvas(out);
					// Create an object representing the drawable item to copy 
					Drawable d = timesLinearLayout.getBackground();
					
					// The background is drawn first and the views on top of it; without a
					// background the image gets a white fill, so the area isn't transparent.
					if (d == null) {
						c.drawColor(Color.WHITE);
					} else {
						// Draw the background to the canvas
						d.draw(c);
					}
					
					
					
					// Tratamento especial para excluir as estrelas da foto
					this.setTagsVisible(timesLinearLayout, false);
			
					// Star views are hidden only while drawing; the finally block shows them again
					// even if draw throws, so the screen keeps displaying them.
					try {
						// Draw the Linear Layout into the canvas
						timesLinearLayout.draw(c);
						
					} finally {
						this.setTagsVisible(timesLinearLayout, true);
					}
					
					Paint paint = new Paint();
					
					Bitmap originalLogo = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher);
					// Cria a nova imagem do logo
					Bitmap logo = Bitmap.createScaledBitmap(originalLogo, 40, 40, false);
					
					String printMsg = getString(R.string.mens_rodape_print);
					
					// Configurações do Texto para impressão na foto
					Paint textPaint = new Paint();
			        textPaint.setStyle(Style.FILL_AND_STROKE);
			        textPaint.setColor(Color.RED);
			        textPaint.setTextSize(28);
					// The footer is message, 40-pixel logo and app name in one row, centered so
					// that x starts at width/2 minus totalWidth/2. For a width of 600 and a
					// totalWidth of 300, the message starts at 150, the logo at 150 + restoWidth,
					// and the app name after the logo.
					float totalWidth = textPaint.measureText(printMsg + getString(R.string.app_name)) + logo.getWidth();
					float restoWidth = textPaint.measureText(printMsg);
					// The text baseline sits 25 pixels below the container's bottom edge, inside
					// the extra 50; with its top at height minus 5, the 40-pixel logo covers about
					// the same band.
					c.drawText(printMsg, (timesLinearLayout.getWidth() / 2) - (totalWidth / 2), (timesLinearLayout.getHeight() + 25), textPaint);
					c.drawBitmap(logo, (timesLinearLayout.getWidth() / 2) - (totalWidth / 2) + restoWidth, (timesLinearLayout.getHeight() - 5), paint);
					c.drawText(getString(R.string.app_name), (timesLinearLayout.getWidth() / 2) - (totalWidth / 2) + restoWidth + logo.getWidth(), (timesLinearLayout.getHeight() + 25), textPaint);
	
					// Both logo bitmaps are recycled once drawn onto the canvas; out is still used
					// below.
					if (logo != null && !logo.isRecycled()) {
						logo.recycle();
					}
					if (originalLogo != null && !originalLogo.isRecycled()) {
						originalLogo.recycle();
					}
					
					// Grava nova imagem num arquivo local
					
			        File file = new File(SortearTimesActivity.this.getExternalCacheDir(),"times.png");
					// Writes times.png in the external cache directory, replacing the image from
					// the previous share; PNG is lossless, so compress ignores the quality value
					// of 100.
					FileOutputStream fOut = new FileOutputStream(file);
					try {
						out.compress(Bitmap.CompressFormat.PNG, 100, fOut);
						fOut.flush();
					} finally {
						fOut.close();
					}
			        
			        file.setReadable(true, false);
			        
			        Intent intent = new Intent();
			        intent.setAction(Intent.ACTION_SEND);
			        // The URI comes from FileProvider with this authority, which has to match a
			        // provider declared for the app or getUriForFile fails.
			        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "br.andre.almeida.timeequilibrado.fileprovider", file));
			        intent.setType("image/png"); // set your mime type
			        startActivity(Intent.createChooser(intent, "Shared Teams"));
	
			      } catch (Exception e) {
			    	  // Any failure while building, writing or sharing the image is shown as a
			    	  // long toast with the exception message.
			    	  Toast.makeText(SortearTimesActivity.this, "2131689585 " + e.getMessage(), Toast.LENGTH_LONG).show();
			    	  e.printStackTrace();
		    	  }
			}
			break;
			default:
			break;
		}
		// Every handled item except the share without teams falls through to the superclass
		// result.
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Apresenta ou oculta as informações de média e total de estrelas em um layout linear (times, nomes, etc)
	 * @param timesLinearLayout LinearLayout
	 * @param visible Informa se deve apresentar ou ocultar o conteúdo da média e total de estrelas
	 */
	private void setTagsVisible(LinearLayout timesLinearLayout, boolean visible) {
		// With neither star preference on, no tagged views exist, so there is nothing to traverse.
		if (!mediaEstrelas && !totalEstrelas){
			return;
		}
		
		// Recurses into nested LinearLayouts such as team rows and columns; hiding sets GONE only
		// when the matching share preference is off, while showing always resets to VISIBLE.
		for (int i = 0; i < timesLinearLayout.getChildCount(); i++) {
			  View v = timesLinearLayout.getChildAt(i);
			  if (v instanceof LinearLayout) {
				  LinearLayout innerTimesLinearLayout = (LinearLayout)v;
				  this.setTagsVisible(innerTimesLinearLayout, visible);
			  } else {
				if (v.getTag() == TAG_MEDIA_ESTRELAS) {
					if (visible) {
						v.setVisibility(View.VISIBLE);
					} else {
						if (!this.compartilhamentoMediaEstrelas) {
							v.setVisibility(View.GONE);
						}
					}
				} else if (v.getTag() == TAG_TOTAL_ESTRELAS) {
					if (visible) {
						v.setVisibility(View.VISIBLE);
					} else {
						if (!this.compartilhamentoTotalEstrelas) {
							v.setVisibility(View.GONE);
						}
					}
				}
			}
		}
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Set only when a draw was on screen at save time; the draw is reloaded from the store
		// because the framework does not rebuild the team views created in code.
		if (savedInstanceState.getBoolean("keyTimeSorteadoEmTela")) {
			this.exibirUltimoSorteio();
		}
		
	}

	/**
	 * Carrega do banco de dados o último sorteio e exibe na tela
	 */
	private void exibirUltimoSorteio() {
		// Same as the menu load, but without a toast and without touching carregarUltimoSorteio,
		// which onCreate has already restored.
		SorteioDao dao = new SorteioDao(SortearTimesActivity.this);
		List<Match> jogos = dao.listarSorteios();
		
		if (!jogos.isEmpty()) {
			this.exibirTimes(jogos.get(0).getTeams());
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The key is written only when a draw is shown; a missing key reads as false on restore.
		if (!carregarUltimoSorteio) {
			outState.putBoolean("keyTimeSorteadoEmTela", true);
		}
		outState.putBoolean("keyCarregarUltimoSorteio", carregarUltimoSorteio);
		
		super.onSaveInstanceState(outState); 
	}
	

	/**
	 * Verifica se o sorteio deve ser por quantidade de jogadores por time (preferência)
	 * @return true caso o sorteio deva ser por quantidade de jogadores por time
	 */
	private boolean isSortearPorJogadoresTime() {
		SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Defaults to true, so the saved spinner position is used unless this preference is turned
		// off.
		return defaultPreferences.getBoolean("sorteio_jogadores_time", true);
	}

	
}
