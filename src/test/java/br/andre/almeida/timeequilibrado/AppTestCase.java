package br.andre.almeida.timeequilibrado;

import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;

import br.andre.almeida.timeequilibrado.database.DatabaseHelper;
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
}
