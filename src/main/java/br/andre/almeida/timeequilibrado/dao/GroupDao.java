package br.andre.almeida.timeequilibrado.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import br.andre.almeida.timeequilibrado.R;
import br.andre.almeida.timeequilibrado.ValidationException;
import br.andre.almeida.timeequilibrado.model.Group;
import br.andre.almeida.timeequilibrado.model.Player;

import com.google.android.gms.common.util.ArrayUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Classe que manipula os dados relativos aos grupos de jogadores
 */
public class GroupDao extends BaseDao {

	/**
	 * Kept in this class as well as the inherited one; both hold the context passed to the
	 * constructor.
	 */
	private Context context;
	
	public GroupDao(Context context) {
		super(context);
		this.context = context;
	}
	
	/**
	 * Exclui todos os jogadores relacionados ao grupo especificado
	 * 
	 * @param idGroup Id de um grupo
	 * @return Quantidade de linhas afetadas
	 */
	private int deleteGroupPlayers(int idGroup) {
		return delete("gruposjogadores", "idgrupo = ?", new String[] {String.valueOf(idGroup)});
	}
	
	/**
	 * Exclui um determinado grupo de jogadores a partir do id
	 * 
	 * @param idGroup Id do grupo
	 * @return Quantidade de linhas afetadas
	 */
	public int deleteGroup(int idGroup) {
		// Membership rows go before the group row, so no "gruposjogadores" row points to a deleted
		// group.
		deleteGroupPlayers(idGroup);
		return delete("grupos", "_id = ?", new String[] {String.valueOf(idGroup)});
	}
	
	/**
	 * Atualiza um grupo de jogadores
	 *  
	 * @param group Informações do grupo que será atualizado
	 * @return Quantidade de linhas afetadas
	 * @throws ValidationException
	 */
	public int updateGroup(Group group) {
		
		// The current id is excluded, so keeping the group's own name is not a conflict.
		if(isNameTaken(group.getId(), group.getName())) {
			throw new ValidationException(String.format(context.getString(R.string.mens_erro_grupo_existe), group.getName()));
		}
		
		ContentValues cv = new ContentValues();
		cv.put("nome", group.getName());
		
		return update("grupos", cv, "_id = ?", new String[] {String.valueOf(group.getId())});
	}
		
	/**
	 * Encontra o registro atraves do seu respectivo nome
	 * 
	 * @param name Nome do grupo que sera pesquisado
	 */
	public Integer findIdByName(String name) {
		// Case-insensitive match; with LIMIT 1 only the first id comes back when names differ only
		// in case. Returns null when there is no match.
		Cursor cursor = query("grupos", new String[] { "_id" }, "lower(nome) = ?", new String[] { name.toLowerCase() }, null, null, null, "1");
		try {
			if(!cursor.moveToFirst()) return null;
			return cursor.getInt(cursor.getColumnIndex("_id"));
		} finally {
			cursor.close();
		}
	}
	
	/**
	 * Testa ser o nome especificado já está em uso por algum grupo
	 * 
	 * @param idToExclude Id para a exclusão
	 * @param name Nome do grupo
	 * @return Verdadeiro se o nome ja estiver em uso
	 */
	public boolean isNameTaken(Integer idToExclude, String name) {
		
		String selection = "lower(nome) = ?";
		String[] selectionArgs = new String[] { name.toLowerCase() };
		
		// A null id checks every group, which is the insert case.
		if(idToExclude != null) {
			selection += " and _id <> ?";
			selectionArgs = ArrayUtils.concat(selectionArgs, new String[] { String.valueOf(idToExclude) });
		}
		
		Cursor cursor = query("grupos", new String[] { "_id" }, selection, selectionArgs, null, null, null, "1");
		try {
			return cursor.moveToFirst();
		} finally {
			cursor.close();
		}
	}
	
	/**
	 * Relaciona grupos a jogadores conforme definido pelo usuário
	 * 
	 * @param arrIdGroup Array de ids de grupos
	 * @param arrSelected Array que verifica quais grupos foram selecionados
	 * @param idGroup Id do grupo usado para filtrar os jogadores marcados
	 * @return Falso se nenhum grupo foi selecionado
	 */
	public boolean assignGroupsToTeamPlayers(int[] arrIdGroup, boolean[] arrSelected, int idGroup, Context context) {
		
		boolean exists = false;
		
		// Verificando se ha algum item selecionado caso contrario nao e necessario efetuar nenhuma alteração nas associações
		for (int i = 0; i < arrIdGroup.length; i++) {
			// arrSelected must be at least as long as arrIdGroup; the index comes from arrIdGroup.
			if(arrSelected[i]) {
				exists = true;
				break;
			}
		}
		
		// Caso não exista nenhum item selecionado
		if(!exists) {
			// With nothing selected, existing memberships are kept untouched and false is
			// returned.
			return false;
		}
		
		// Encontrando todos jogadores que devem ser relacionados a partir do id principal
		PlayerDao playerDao = new PlayerDao(context);
		// Every marked player in the group identified by idGroup (all marked when it is null or
		// 0) gets the same group set; the context parameter is used here, not the field.
		List<Player> listPlayers = playerDao.listMarkedPlayers(idGroup);
		for (Player player : listPlayers) {
			// Removendo todas as associações
			delete("gruposjogadores", "idjogador = ?", new String[] { String.valueOf(player.getId()) });
			// Relacionando jogador com os grupos selecionados
			for (int i = 0; i < arrIdGroup.length; i++) {
				if(arrSelected[i]) {
					ContentValues values = new ContentValues();
					values.put("idjogador", player.getId());
					values.put("idgrupo", arrIdGroup[i]);
					insert("gruposjogadores", null, values);
				}
			}
		}
		return true;
	}
	
	/**
	 * Remove todos os grupos do jogador especificado
	 * 
	 * @param idPlayer Id de um jogador
	 * @return Quantidade de linhas afetadas
	 */
	public int deletePlayerGroups(int idPlayer) {
		return delete("gruposjogadores", "idjogador = ?", new String[] { String.valueOf(idPlayer) });
	}
	
	/**
	 * Insere um novo grupo
	 *  
	 * @param group Informacoes do novo grupo
	 * @return Id do novo grupo inserido
	 * @throws ValidationException
	 */
	public long insertGroup(Group group) {
		
		// Case-insensitive: "Time" and "time" count as the same name.
		if(this.isNameTaken(null, group.getName())) {
			throw new ValidationException(String.format(context.getString(R.string.mens_erro_grupo_existe), group.getName()));
		}
		
		ContentValues cv = new ContentValues();
		cv.put("nome", group.getName());
		
		return insert("grupos", null, cv);
	}
	
	/**
	 * Encontra um grupo através de seu id
	 * 
	 * @param id Id do grupo
	 * @return Objeto de um grupo com seus dados
	 */
	public Group findGroup(int id) {
		
		// The star columns are read but Group does not keep them.
		Cursor cursor = query("grupos", new String[] { "_id", "nome", "media_estrelas", "total_estrelas" }, "_id = ?", new String[] { String.valueOf(id) }, null, null, null);
		Group group = null;
		
		if(cursor.moveToFirst()) {
			group = new Group();
			group.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			group.setName(cursor.getString(cursor.getColumnIndex("nome")));
			
			String averageStars = cursor.getString(cursor.getColumnIndex("media_estrelas"));
			
			if(averageStars != null) {
				group.setAverageStars(new BigDecimal(averageStars));
			}
			
			// getInt truncates any decimal in total_estrelas.
			group.setTotalStars(cursor.getInt(cursor.getColumnIndex("total_estrelas")));
		}
		
		// The cursor is closed without a finally, so an exception above would leave it open.
		cursor.close();
		
		return group;
	}
	
	/**
	 * Lista todos os grupos existentes
	 * 
	 * @return Lista de objetos de grupos
	 */
	public List<Group> listGroups() {
		
		Cursor cursor = queryGroups();
		List<Group> list = new ArrayList<Group>();
		
		while(cursor.moveToNext()) {
			Group group = new Group();
			group.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			group.setName(cursor.getString(cursor.getColumnIndex("nome")));
			
			String averageStars = cursor.getString(cursor.getColumnIndex("media_estrelas"));
			
			if(averageStars != null) {
				group.setAverageStars(new BigDecimal(averageStars));
			}
			
			group.setTotalStars(cursor.getInt(cursor.getColumnIndex("total_estrelas")));
			list.add(group);
		}
		
		cursor.close();
		
		return list;
	}
	
	/**
	 * Lista todos os grupos pertencentes a um determinado jogador
	 * 
	 * @param idMainPlayer Id do jogador
	 * @return Lista de objetos de grupos
	 */
	public List<Group> listGroupsOfPlayer(int idMainPlayer) {
		
		// Implicit join: only groups with a membership row for this player are returned, in no
		// stated order.
		Cursor cursor = query("grupos AS g, gruposjogadores AS j", new String[] { "g._id", "g.nome", "g.total_estrelas", "g.media_estrelas" }, 
				"g._id = j.idgrupo AND j.idjogador = ?", new String[] { String.valueOf(idMainPlayer) }, null, null, null);
		
		List<Group> list = new ArrayList<Group>();
		
		while(cursor.moveToNext()) {
			Group group = new Group();
			group.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			group.setName(cursor.getString(cursor.getColumnIndex("nome")));
			group.setTotalStars(cursor.getInt(cursor.getColumnIndex("total_estrelas")));
			
			String averageStars = cursor.getString(cursor.getColumnIndex("media_estrelas"));
			
			if(averageStars != null) {
				group.setAverageStars(new BigDecimal(averageStars));
			}

			list.add(group);
		}
		
		cursor.close();
		
		return list;
	}
	
	/**
	 * Recurso que encapsula a consulta para todos os grupos especificado
	 * 
	 * @return Cursor com o resultado da consulta
	 */
	public Cursor queryGroups() {
		// Sorted by nome as stored, so case affects the order, unlike the lower() used for player
		// lists.
		return query("grupos", new String[] { "_id", "nome", "media_estrelas", "total_estrelas" }, null, null, null, null, "nome");
	}
}
