/*
 * Stores drawn matches in three linked tables: one sorteios row per match, times rows pointing at
 * it by idsorteio, and timesjogadores rows pointing at a team by idtime. Saving walks the match
 * top-down and uses each id returned by insert as the foreign key of the rows below. Loading
 * rebuilds the tree with one nested query per level.
 */
package br.andre.almeida.timeequilibrado.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import br.andre.almeida.timeequilibrado.model.Match;
import br.andre.almeida.timeequilibrado.model.Player;
import br.andre.almeida.timeequilibrado.model.Team;

public class SorteioDao extends BaseDao {

    public SorteioDao(Context context) {
        super(context);
    }

    /**
     * Returns the id of the sorteios row; a match with no teams writes only that row.
     */
    public long salvarSorteio(Match match) {
        ContentValues cvSorteio = new ContentValues();
        cvSorteio.put("data", match.getDate()
                                    .toString());
        cvSorteio.put("jogadores_por_time", match.getNumber());

        long idSorteio = insert("sorteios", null, cvSorteio);

        for (Team team : match.getTeams()) {
            // The same ContentValues is reused for every row, so it is cleared first or the
            // previous row's columns, such as data, would go into the times insert.
            cvSorteio.clear();
            cvSorteio.put("nome", team.getName());
            cvSorteio.put("idsorteio", idSorteio);
            cvSorteio.put("total_estrelas", team.getTotalStars());
            cvSorteio.put("media_estrelas", team.getAverage().doubleValue());

            long idTime = insert("times", null, cvSorteio);

            for (Player player : team.getPlayers()) {
                cvSorteio.clear();
                cvSorteio.put("nome_jogador", player.getName());
                // Stored as S or N; listarSorteios maps only S back to true.
                cvSorteio.put("excecao", player.isException() ? "S" : "N");
                cvSorteio.put("idtime", idTime);
                insert("timesjogadores", null, cvSorteio);
            }

        }

        return idSorteio;
    }

    /**
     * Deletes children before parents (players, teams, then matches) so no row is left referring
     * to a deleted parent; the returned count is only that of the sorteios delete.
     */
    public int deleteAll() {
        delete("timesjogadores", null, null);
        delete("times", null, null);
        return delete("sorteios", null, null);
    }

    /**
     * Each new Match or Team is appended, then filled through the last element of its list, so
     * players go to the team just read. Inner cursors are closed at the end of each pass, and the
     * finally block closes them when an exception leaves a loop early.
     */
    public List<Match> listarSorteios() {
        List<Match> sorteios = new ArrayList<>();
        Cursor cursor = null;
        Cursor cursorTimes = null;
        Cursor cursorJogadoresTimes = null;

        cursor = query("sorteios", new String[]{"_id", "data"}, null, null, null, null, null);

        try {
            while (cursor.moveToNext()) {
                // the stored date is read but the match gets the current date
                cursor.getString(cursor.getColumnIndex("data"));
                sorteios.add(new Match(new Date(), 0));

                cursorTimes = query("times", new String[]{"_id", "nome", "total_estrelas", "media_estrelas"}, "idsorteio = ?", new String[]{cursor.getString(cursor.getColumnIndex("_id"))}, null, null, null);

                while (cursorTimes.moveToNext()) {
                    // media_estrelas is read as text for the BigDecimal constructor, so the stored
                    // decimal text is used as written rather than a double's binary value.
                    sorteios.get(sorteios.size() - 1)
                            .getTeams()
                            .add(new Team(cursorTimes.getString(cursorTimes.getColumnIndex("nome")),
                                          cursorTimes.getDouble(cursorTimes.getColumnIndex("total_estrelas")),
                                          new BigDecimal(cursorTimes.getString(cursorTimes.getColumnIndex("media_estrelas")))));

                    cursorJogadoresTimes = query("timesjogadores", new String[]{"nome_jogador", "excecao"}, "idtime = ?", new String[]{cursorTimes.getString(cursorTimes.getColumnIndex("_id"))}, null, null, null);

                    while (cursorJogadoresTimes.moveToNext()) {
                        // Player level is not stored, so every loaded player gets 0.0.
                        sorteios.get(sorteios.size() - 1)
                                .getTeams()
                                .get(sorteios.get(sorteios.size() - 1)
                                             .getTeams()
                                             .size() - 1)
                                .addPlayer(new Player(cursorJogadoresTimes.getString(cursorJogadoresTimes.getColumnIndex("nome_jogador")),
                                                      0.0,
                                                      cursorJogadoresTimes.getString(cursorJogadoresTimes.getColumnIndex("excecao"))
                                                                          .equals("S")));
                    }
                    cursorJogadoresTimes.close();

                }
                cursorTimes.close();

            }
        } finally {
            if (cursor != null)
                cursor.close();
            if (cursorTimes != null)
                cursorTimes.close();
            if (cursorJogadoresTimes != null)
                cursorJogadoresTimes.close();
        }

        return sorteios;
    }

}
