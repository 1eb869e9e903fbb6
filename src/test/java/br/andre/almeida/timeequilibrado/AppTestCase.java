package br.andre.almeida.timeequilibrado;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.time.Duration;

import br.andre.almeida.timeequilibrado.dao.GroupDao;
import br.andre.almeida.timeequilibrado.dao.PlayerDao;
import br.andre.almeida.timeequilibrado.database.DatabaseHelper;
import br.andre.almeida.timeequilibrado.model.Group;
import br.andre.almeida.timeequilibrado.model.Player;
import br.andre.almeida.timeequilibrado.product.Product;

/**
 * Runs each test in the app's host with a fresh database, AsyncTasks run in line, and nothing
 * bought unless the test calls own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBillingClient.class)
public abstract class AppTestCase {

    @Before
    public void runAsyncTasksInLine() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void forgetDatabaseAndPurchases() throws Exception {
        Field field = DatabaseHelper.class.getDeclaredField("database");
        field.setAccessible(true);
        SQLiteDatabase database = (SQLiteDatabase) field.get(null);
        if (database != null) {
            database.close();
        }
        field.set(null, null);
        ShadowBillingClient.ownedSkus.clear();
    }

    protected static void own(Product product) {
        ShadowBillingClient.ownedSkus.add(product.getSku());
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static PlayerDao players() {
        return new PlayerDao(app());
    }

    protected static GroupDao groups() {
        return new GroupDao(app());
    }

    protected static int player(String name, double level, boolean special) {
        return (int) players().insertPlayer(new Player(name, level, special));
    }

    protected static int player(String name) {
        return player(name, 3, false);
    }

    protected static int group(String name) {
        Group group = new Group();
        group.setName(name);
        return (int) groups().insertGroup(group);
    }

    /** Lets the screen lay out what changed, as the next frame does. */
    protected static void nextFrame() {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Runs what the main looper holds, dialog button clicks among them. */
    protected static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
