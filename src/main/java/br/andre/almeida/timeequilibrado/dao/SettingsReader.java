package br.andre.almeida.timeequilibrado.dao;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Classe que permite ler dados das configurações de forma fracionada conforme a necessidade
 */
public class SettingsReader {

	/**
	 * The "sorteio_jogadores_embaralhar" preference defaults to true when it has never been saved.
	 */
	public boolean isShufflePlayers(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
        .getBoolean("sorteio_jogadores_embaralhar", true);  
    }
	
}
