/*
 * Creates and upgrades the app's SQLite schema and hands out one shared writable database. The
 * schema is at version 6. migrate applies, in order, every step whose number exceeds the
 * database's current version, so a new install (onCreate passes 0) runs all six and an upgrade
 * from version 3 runs steps 4 to 6. Each step's SQL sits in a static statement array run by a
 * small helper.
 */
package br.andre.almeida.timeequilibrado.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Cached by getInstance for the life of the process; the helper that opened it is not kept.
     */
    private static SQLiteDatabase database;

    public static final String[] createStatements = {
            "create table sorteios(_id integer primary key not null,data text not null,jogadores_por_time integer not null)",
            "create table times(_id integer primary key not null,idsorteio integer not null,nome text not null,FOREIGN KEY (idsorteio) REFERENCES sorteios(_id))",
            "create table timesjogadores(_id integer primary key not null,idtime integer not null,nome_jogador text not null,excecao text not null,FOREIGN KEY (idtime) REFERENCES times(_id))"
    };

    /**
     * The defaults give existing rows 0, and SQLite only allows adding a NOT NULL column when it
     * has a non-null default.
     */
    public static final String[] alterTimesStatements = {
            "alter table times add column total_estrelas integer not null default 0",
            "alter table times add column media_estrelas real not null default 0",
    };

    public static final String[] grupoStatements = {
            "create table grupos(_id integer primary key not null,nome text not null,total_estrelas integer,media_estrelas integer)",
            "create table gruposjogadores(_id integer primary key not null,idgrupo integer not null,idjogador integer not null)"
    };

    /**
     * SQLite cannot change a column's type in place, so jogador and times are rebuilt: create a
     * temp table with the new types (nivel and total_estrelas become real), copy every row, drop
     * the old table and rename the temp. The copy must run before the drop.
     */
    public static final String[] migrationStatements = {
      "create table jogador_temp(_id integer primary key,nome text,marcado text,nivel real,excecao text,escolhido text)",
      "insert into jogador_temp  select _id,nome,marcado,nivel,excecao,escolhido from jogador",
      "drop table jogador",
      "alter table jogador_temp rename to jogador",
      "create table times_temp(_id integer primary key not null,idsorteio integer not null,nome text not null,total_estrelas real not null default 0,media_estrelas real not null default 0,FOREIGN KEY (idsorteio) REFERENCES sorteios(_id))",
      "insert into times_temp  select _id,idsorteio,nome,total_estrelas,media_estrelas from times",
      "drop table times",
      "alter table times_temp rename to times"
    };

    /**
     * Synchronized so concurrent first calls open the database only once; the first caller's
     * context is the one used.
     */
    public static synchronized SQLiteDatabase getInstance(Context context) {
        if(database == null){
            database = new DatabaseHelper(context).getWritableDatabase();
        }
        return database;
    }

    public DatabaseHelper(Context context) {
        super(context, "TimeEquilibrado.db", null, 6);
    }

    /**
     * Maps old levels 1, 2, 3 to 1, 3, 5; any other value, null included, becomes 3.
     */
    private void updateNivel(SQLiteDatabase db) {
        db.execSQL("update jogador set nivel =  case" +
                "    when nivel = 1 then 1" +
                "    when nivel = 2 then 3" +
                "    when nivel = 3 then 5" +
                "    else 3" +
                "  end;");
    }

    private void migrate(SQLiteDatabase db, int version) {

        if (version < 1) {
            db.execSQL("create table jogador(_id integer primary key,nome text,marcado text,nivel integer,excecao text,escolhido text)");
        }
        if (version < 2) {
            updateNivel(db);
        }
        if (version < 3) {
            createTables(db);
        }
        if (version < 4) {
            alterTimesStars(db);
        }
        if (version < 5) {
            createGrupos(db);
        }
        // Must follow step 4, because the times copy reads total_estrelas and media_estrelas added
        // there.
        if (version < 6) {
            migrateTempTables(db);
        }
    }

    private void createTables(SQLiteDatabase db) {
        for (String createStatement : createStatements) {
            db.execSQL(createStatement);
        }
    }

    private void alterTimesStars(SQLiteDatabase db) {
        for (String alterStatement : alterTimesStatements) {
            db.execSQL(alterStatement);
        }
    }

    private void createGrupos(SQLiteDatabase db) {
        for (String grupoStatement : grupoStatements) {
            db.execSQL(grupoStatement);
        }
    }

    private void migrateTempTables(SQLiteDatabase db) {
        for (String migrationStatement : migrationStatements) {
            db.execSQL(migrationStatement);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        migrate(db, 0);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Defers to SQLiteOpenHelper, whose default refuses a downgrade by throwing.
        super.onDowngrade(db, oldVersion, newVersion);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        migrate(db, oldVersion);
    }
}
