package br.andre.almeida.timeequilibrado;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;

import java.io.File;
import java.util.List;

import br.andre.almeida.timeequilibrado.database.DatabaseHelper;
import br.andre.almeida.timeequilibrado.model.Player;

public class DatabaseHelperTest extends AppTestCase {

    private static void assertTables(SQLiteDatabase database) {
        assertEquals(6, database.getVersion());
        for (String table : new String[] { "jogador", "sorteios", "times", "timesjogadores", "grupos", "gruposjogadores" }) {
            Cursor cursor = database.rawQuery("select name from sqlite_master where type = 'table' and name = ?",
                    new String[] { table });
            assertTrue(table, cursor.moveToFirst());
            cursor.close();
        }
    }

    @Test
    public void newInstallCreatesEveryTableAtVersion6() {
        assertTables(DatabaseHelper.getInstance(app()));
    }

    @Test
    public void version1DatabaseUpgradesKeepingItsPlayersWithTheNewLevels() {
        File file = app().getDatabasePath("TimeEquilibrado.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("create table jogador(_id integer primary key,nome text,marcado text,nivel integer,excecao text,escolhido text)");
        for (int level = 1; level <= 3; level++) {
            old.execSQL("insert into jogador(nome,marcado,nivel,excecao,escolhido) values (?,'S',?,'N','N')",
                    new Object[] { "Jogador " + level, level });
        }
        old.setVersion(1);
        old.close();

        assertTables(DatabaseHelper.getInstance(app()));
        List<Player> upgraded = players().listPlayers("", 0);
        assertEquals(3, upgraded.size());
        for (int i = 0; i < 3; i++) {
            assertEquals("Jogador " + (i + 1), upgraded.get(i).getName());
            assertEquals(2 * i + 1, upgraded.get(i).getLevel(), 0);
        }
    }
}
