package br.andre.almeida.timeequilibrado.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import br.andre.almeida.timeequilibrado.R;
import br.andre.almeida.timeequilibrado.ValidationException;
import br.andre.almeida.timeequilibrado.model.Player;

import com.google.android.gms.common.util.ArrayUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Classe que manipula os dados relativos aos jogadores
 */
public class PlayerDao extends BaseDao {
	
	public PlayerDao(Context context) {
		super(context);
	}
	
	/**
	 * Deleta um determinado jogador conforme o id especificado
	 * 
	 * @param idPlayer Id do jogador
	 * @return Quantidade de linhas afetadas
	 */
	public int deletePlayer(int idPlayer) {
		
		// Excluindo todas as associacoes do jogador
		new GroupDao(context).deletePlayerGroups(idPlayer);
		
		// The player's memberships are removed first through GroupDao.
		return delete("jogador", "_id = ? ", new String[] { String.valueOf(idPlayer) });
	}
	
	/**
	 * Atualiza um jogador
	 * 
	 * @param player Informacoes de um jogador
	 * @return Quantidade de linhas afetadas
	 * @throws ValidationException 
	 */
	public int updatePlayer(Player player) {
		
		// Verificando se o nome ja existe
		if(this.isNameTaken(player.getId(), player.getName())) {
			// Lancando ValidationException informando que o nome ja existe
			throw new ValidationException(String.format(context.getString(R.string.mens_erro_nome_existe), player.getName()));
		}
		
		ContentValues cv = new ContentValues();
		cv.put("nome", player.getName());
		cv.put("nivel", player.getLevel());
		// Booleans are stored as the text "S" or "N"; every reader compares with "S", so any other
		// value reads as false.
		cv.put("excecao", (player.isException() ? "S" : "N"));
		
		return update("jogador", cv, "_id = ? ", new String[] {String.valueOf(player.getId())});
	}
	
	/**
	 * Conta todos os usuarios marcados no sistema
	 * 
	 * @param idSearch Id para a pesquisa, este id e utilizado para pesquisar um id de um grupo
	 * @return Quantidade de usuarios
	 */
	public int countMarkedPlayers(Integer idSearch) {
		
		StringBuilder builder = new StringBuilder();
		
		builder.append("SELECT COUNT(*) as count");
		builder.append("   FROM jogador AS j ");
		// Only players marked "S" are counted.
		builder.append(" WHERE marcado = 'S'");
		
		String[] args = new String[] { };
		
		// A null or non-positive id means no group filter.
		if(idSearch != null && idSearch > 0) {
			builder.append(" AND EXISTS(SELECT _id FROM gruposjogadores WHERE idjogador = j._id AND idgrupo = ?)");
			args = Arrays.copyOf(args, args.length + 1);
			args[args.length - 1] = String.valueOf(idSearch);
		}
		
		Cursor cursor = rawQuery(builder.toString(), args);
		// COUNT(*) always yields one row, so moveToFirst cannot fail here.
		cursor.moveToFirst();
		
		int totalPlayers = cursor.getInt(cursor.getColumnIndex("count"));
		
		cursor.close();
		
		return totalPlayers;
	}

	/**
	 * Marca um jogador para ser utilizado no sorteio ou nao
	 * 
	 * @param isSelected Valor booleano que indica a marcacao do usuario
	 * @param idPlayer Id do jogador
	 * @return Quantidade de linhas afetadas
	 */
	public int setMarked(boolean isSelected, int idPlayer) {
		ContentValues cv = new ContentValues();
		cv.put("marcado", isSelected ? "S" : "N");
		return update("jogador", cv, "_id = ? ", new String[] { String.valueOf(idPlayer) });
	}
	
	/**
	 * Encontra o id de um jogador a partir do nome
	 *  
	 * @param name Nome do jogador que sera pesquisado
	 * @return Id do jogador com o nome especificado
	 */
	public Integer findIdByName(String name) {
		// Case-insensitive; null when no player has the name.
		Cursor cursor = query("jogador", new String[] { "_id" }, "lower(nome) = ? ", new String[] { name.toLowerCase() }, null, null, null, "1");
		try {
			if(!cursor.moveToFirst()) return null;
			return cursor.getInt(cursor.getColumnIndex("_id"));
		} finally {
			cursor.close();
		}
	}	

	/**
	 * Lista jogadores que serao incluidos no sorteio
	 *
	 * @param level Nivel em estrelas
	 * @param isException Informa se o objetivo e trazer jogadores excecoes ou nao
	 * @param idGroup Id do grupo
	 * @return Lista de jogadores ja preenchida
	 */
	public List<Player> listDrawPlayers(double level, boolean isException, Integer idGroup) {
		
		List<Player> list = new ArrayList<Player>();
		
		Cursor cursor = null;
		
		try  {
			cursor = queryDrawPlayers(level, isException, idGroup);
			
			// Retornando todos os jogadores marcados de acordo com o nivel informado
			if(cursor.moveToFirst()) {
					
					do {
						// Players here get no id; the level is the argument passed in, not read
						// from the row.
						Player player = new Player(
								cursor.getString(cursor.getColumnIndex("nome")),
								level,
								cursor.getString(cursor.getColumnIndex("excecao")).equals("S"));
							
						list.add(player);
					} while(cursor.moveToNext());
			}
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		
		return list;
	}
	
	/**
	 * Lista todos os jogadores conforme os parametros
	 * 
	 * @param name Nome do jogador, usado para realizar pesquisas
	 * @param idGroup Grupo do jogador
	 * @return Lista com os jogadores
	 */
	public List<Player> listPlayers(String name, Integer idGroup) {
		
		StringBuilder builder = new StringBuilder();
		
		builder.append("SELECT _id,nome,escolhido,excecao,marcado,nivel ");
		builder.append("     FROM jogador AS j ");
		builder.append("    WHERE 1 = 1");
		
		String[] args = new String[0];
		
		// Filtrando por nome
		if (! name.equals("")) {
			builder.append(" AND nome like ?");
			args = Arrays.copyOf(args, args.length + 1);
			// Substring match; % or _ typed in the name act as LIKE wildcards.
			args[args.length - 1] = "%" + name + "%";
		}
		
		// Filtrando por grupo
		if (idGroup != null && idGroup > 0) {
			builder.append(" AND EXISTS(SELECT _id FROM gruposjogadores WHERE idjogador = j._id AND idgrupo = ?)");
			args = Arrays.copyOf(args, args.length + 1);
			args[args.length - 1] = String.valueOf(idGroup);
		}

		// Ordenando conforme o nome
		builder.append("     ORDER BY LOWER(nome)");
		
		Cursor cursor = rawQuery(builder.toString(), args);
		List<Player> list = new ArrayList<Player>();
		
		while(cursor.moveToNext()) {
			Player player = new Player();
			player.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			player.setName(cursor.getString(cursor.getColumnIndex("nome")));
			player.setChosen(cursor.getString(cursor.getColumnIndex("escolhido")));
			player.setException(cursor.getString(cursor.getColumnIndex("excecao")).equals("S"));
			player.setSelected(cursor.getString(cursor.getColumnIndex("marcado")).equals("S"));
			player.setLevel(cursor.getDouble(cursor.getColumnIndex("nivel")));
			list.add(player);
		}
		
		cursor.close();
		
		return list;
	}
	
	/**
	 * Associa um determinado jogador a um grupo, para isto o id do jogador e o id do grupo e obrigatorio
	 * 
	 * @param idPlayer Id de um jogador
	 * @param idGroup Id de um grupo
	 */
	public void addPlayerToGroup(int idPlayer, int idGroup) {
		ContentValues cvPlayerGroup = new ContentValues();
		cvPlayerGroup.put("idgrupo", idGroup);
		cvPlayerGroup.put("idjogador", idPlayer);
		// Throws if the insert violates a table constraint, for example a duplicate pair if one
		// exists.
		insert("gruposjogadores", null, cvPlayerGroup);
	}
	
	/**
	 * Define quais grupos um determinado jogador pertence
	 * 
	 * @param id Id do jogador
	 * @param arrIdGroup Array de ids dos grupos existentes
	 * @param arrSelected Array de valores booleanos que indica se aquele grupo foi selecionado
	 */
	public void setPlayerGroups(int id, int[] arrIdGroup, boolean[] arrSelected) {
	
		// Removendo todas as associacoes
		delete("gruposjogadores", "idjogador = ?", new String[] { String.valueOf(id) });
		
		// Adicionando o jogador aos grupos novamente
		for (int i = 0; i < arrIdGroup.length; i++) {
			if(arrSelected[i]) {
				ContentValues cv = new ContentValues();
				cv.put("idgrupo", arrIdGroup[i]);
				cv.put("idjogador", id);
				insert("gruposjogadores", null, cv);
			}
		}
	}
	
	/**
	 * Marca todos os jogadores de uma lista
	 * 
	 * @param isSelected Indica se os jogadores estao marcados ou nao
	 * @param idSearch Id de um grupo usado como filtro
	 */
	public void markAllPlayers(boolean isSelected, Integer idSearch) {
		
		StringBuilder builder = new StringBuilder();
		
		builder.append("UPDATE jogador ");
		builder.append("   SET marcado = ?  ");
		builder.append(" WHERE 1 = 1");
		
		// The mark value is always the first argument, ahead of the optional group id.
		String[] args = new String[] { isSelected ? "S" : "N" }; 
		
		if(idSearch != null && idSearch > 0) {
			// The outer table is not aliased here, so the subquery uses jogador._id.
			builder.append(" AND EXISTS(SELECT _id FROM gruposjogadores WHERE idjogador = jogador._id AND idgrupo = ?)");
			args = Arrays.copyOf(args, args.length + 1);
			args[args.length - 1] = String.valueOf(idSearch);
		}
		
		execute(builder.toString(), args);
	}

	/**
	 * Testa se jogador e membro de um determinado grupo
	 * 
	 * @param idPlayer Id do jogador
	 * @param idGroup Id do grupo
	 * @return Retorna verdadeiro se o jogador e membro
	 */
	public boolean isPlayerInGroup(int idPlayer, Integer idGroup) {
		// A null idGroup becomes the text "null" and matches nothing.
		Cursor cursor = query("gruposjogadores", new String[] { "_id" }, "idjogador = ? AND idgrupo = ?", 
				new String[] { String.valueOf(idPlayer), String.valueOf(idGroup) }, null, null, null);
		try {
			return cursor.moveToFirst();
		} finally {
			cursor.close();
		}
	}
	
	/**
	 * Testa ser o nome especificado já está em uso por algum jogador
	 * 
	 * @param idToExclude Id para a exclusão
	 * @param name Nome do jogador
	 * @return Verdadeiro se o nome ja estiver em uso
	 */
	public boolean isNameTaken(Integer idToExclude, String name) {
		
		// Same rule as in GroupDao: case-insensitive, and the player's own id is excluded on
		// update.
		String selection = "lower(nome) = ? ";
		String[] selectionArgs = new String[] { name.toLowerCase() };
		
		if(idToExclude != null) {
			selection += " and _id <> ?";
			selectionArgs = ArrayUtils.concat(selectionArgs, new String[] { String.valueOf(idToExclude) });
		}
		
		Cursor cursor = query("jogador", new String[] { "_id" }, selection, selectionArgs, null, null, null, "1");
		try {
			return cursor.moveToFirst();
		} finally {
			cursor.close();
		}
	}
	
	/**
	 * Insere um novo jogador
	 * 
	 * @param player Informacoes de um jogador
	 * @return id do jogador recem inserido
	 * @throws ValidationException
	 */
	public long insertPlayer(Player player) {
		
		if(isNameTaken(null, player.getName())) {
			throw new ValidationException(String.format(context.getString(R.string.mens_erro_nome_existe), player.getName()));
		}
	
		ContentValues cv = new ContentValues();
		cv.put("nome", player.getName());
		cv.put("nivel", player.getLevel());
		// New players start marked for the draw and not chosen, whatever the Player object says.
		cv.put("marcado", "S");
		
		if (player.isException())
			cv.put("excecao", "S");
		else
			cv.put("excecao", "N");
		
		cv.put("escolhido", "N");
		
		return insert("jogador", null, cv);
	}
	
	/**
	 * Encapsula a consulta dos jogadores que serao utilizados no sorteio
	 * 
	 * @param level Nivel em estrelas
	 * @param isException Informa se o objetivo e trazer jogadores excecoes ou nao
	 * @param idGroup Id do grupo
	 * @return Cursor com os jogadores em ordem aleatoria
	 */
	public Cursor queryDrawPlayers(double level, boolean isException, Integer idGroup) {
		
		StringBuilder builder = new StringBuilder();
		
		builder.append("SELECT nome,excecao ");
		builder.append(" FROM jogador AS j");
		// The level is put into the SQL as text from String.valueOf, for example 2.5, so it only
		// matches a stored nivel of exactly that value.
		builder.append(" WHERE nivel = " + String.valueOf(level)); 
		builder.append("   AND " + "marcado" + " = 'S'");
			
		// Trazer jogadores excecoes?
		if (isException)
			builder.append(" AND excecao = 'S'");
		else
			builder.append(" AND excecao = 'N'");
		
		String[] args = new String[0];
		
		// Filtrando por grupo
		if (idGroup != null && idGroup > 0) {
			builder.append(" AND EXISTS(SELECT _id FROM gruposjogadores WHERE idjogador = j._id AND idgrupo = ?)");
			args = Arrays.copyOf(args, args.length + 1);
			args[args.length - 1] = String.valueOf(idGroup);
		}
			
		// Random order is what makes the draw random.
		builder.append(" ORDER BY RANDOM()");
		
		return rawQuery(builder.toString(), args);
	}
	
	/**
	 * Retorna os dados de um jogador a partir do id
	 * 
	 * @param id Id do jogador
	 * @return Dados do jogador
	 */
	public Player getPlayer(int id) {
		
		Cursor cursor = query("jogador", new String[] { "_id","nome","escolhido","excecao","marcado","nivel" }, "_id = ? ", new String[] { String.valueOf(id) }, null, null, null);
		// A missing id still returns a Player with the defaults: id 0, empty name, level 2.5.
		Player player = new Player();
		
		if(cursor.moveToFirst()) {
			player.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			player.setName(cursor.getString(cursor.getColumnIndex("nome")));
			// Marked and chosen state are not read, so the result stays selected by default.
			player.setException(cursor.getString(cursor.getColumnIndex("excecao")).equals("S"));
			player.setLevel(cursor.getDouble(cursor.getColumnIndex("nivel")));
		}
    
		cursor.close();

		return player;
	}
	
	/**
	 * Lista todos os jogadores marcados conforme um grupo especificado
	 * 
	 * @param idSearch Id de um grupo
	 * @return Lista de jogadores marcados
	 */
	public List<Player> listMarkedPlayers(Integer idSearch) {
		
		StringBuilder builder = new StringBuilder();
		
		builder.append("SELECT _id,nome, excecao, nivel ");
		builder.append("  FROM jogador AS j ");
		// Marked is passed as an argument here; the other queries put 'S' in the SQL.
		builder.append(" WHERE marcado = ?");
		
		String[] args = new String[] { "S" };
		
		if(idSearch != null && idSearch > 0) {
			builder.append(" AND EXISTS(SELECT _id ");
			builder.append("  FROM gruposjogadores ");
			builder.append(" WHERE idjogador = j._id ");
			builder.append("   AND idgrupo = ?)");
			args = Arrays.copyOf(args, args.length + 1);
			args[args.length - 1] = String.valueOf(idSearch);
		}
		
		Cursor cursor = rawQuery(builder.toString(), args);
		List<Player> list = new ArrayList<Player>();
		
		while(cursor.moveToNext()) {
			Player player = new Player();
			player.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			player.setName(cursor.getString(cursor.getColumnIndex("nome")));
			player.setException(cursor.getString(cursor.getColumnIndex("excecao")).equals("S"));
			player.setLevel(cursor.getDouble(cursor.getColumnIndex("nivel")));
			list.add(player);
		}
		
		cursor.close();
		
		return list;
	}
	
	/**
	 * Lista todos os grupos e seus respectivos estados de selecao conforme um determinado jogador
	 * 
	 * @param idPlayer Id de um jogador
	 * @return Cursor com os grupos
	 */
	public Cursor queryGroupSelection(int idPlayer) {
		
		// coluna_selecionado is the text 'true' or 'false', not a number.
		String selectSQL = "SELECT _id, nome, " +
				"         CASE WHEN EXISTS(SELECT _id " + 
				"                            FROM gruposjogadores " +
				"                           WHERE idgrupo = g._id " + 
				"                             AND idjogador = ?) THEN 'true' " +
				"         ELSE 'false' END AS coluna_selecionado " +
				"    FROM grupos AS g ORDER BY nome";
		
		// The caller must close the returned cursor.
		return rawQuery(selectSQL, new String[] { String.valueOf(idPlayer) });
	}
}
