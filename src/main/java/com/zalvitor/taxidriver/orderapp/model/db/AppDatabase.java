/*
 * Opens the SQLite file as a single shared instance. It creates the cards and saved_cards tables
 * on first open and hands out inner DAO objects that run their SQL through this helper. CardDao
 * writes and reads the app's payment cards, splitting them by brand into bank cards and e-cards.
 * SavedCardDao only reads saved_cards.
 */
package com.zalvitor.taxidriver.orderapp.model.db;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalvitor.taxidriver.orderapp.enums.CardType;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's database: the user's payment cards, and the cards saved by an earlier version of the
 * app.
 */
public class AppDatabase extends SQLiteOpenHelper {
    /**
     * Lazily created, then shared by every caller.
     */
    private static AppDatabase instance;

    private AppDatabase(Context context) {
        // Passing the application context means the shared instance never holds an activity.
        super(context.getApplicationContext(), "orderapp.db", null, 1);
    }

    /**
     * synchronized, so two threads racing on first use still get one helper.
     */
    public static synchronized AppDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new AppDatabase(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created, on the first getReadableDatabase or
        // getWritableDatabase call.
        db.execSQL("CREATE TABLE cards (id TEXT PRIMARY KEY, mask TEXT, expiry TEXT, brand TEXT)");
        db.execSQL("CREATE TABLE saved_cards (token TEXT, masked_number TEXT, expiry_date TEXT, taxi_card INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Each call returns a new, stateless DAO bound to this helper.
     */
    public CardDao cardDao() {
        return new CardDao();
    }

    public SavedCardDao savedCardDao() {
        return new SavedCardDao();
    }

    public class CardDao {
        public void insert(CardEntity card) {
            // id is the primary key, so inserting a card with an existing id replaces that row
            // rather than adding a duplicate.
            getWritableDatabase().execSQL("INSERT OR REPLACE INTO cards (id, mask, expiry, brand) VALUES (?, ?, ?, ?)",
                    new Object[]{card.id, card.mask, card.expiry, card.brand});
        }

        public long count() {
            // Counts all rows, bank cards and e-cards alike.
            return DatabaseUtils.queryNumEntries(getReadableDatabase(), "cards");
        }

        public List<CardEntity> getBankCards() {
            // In SQL, brand <> ? is never true for a NULL brand, so rows without a brand appear in
            // neither this list nor getECards.
            return query("SELECT id, mask, expiry, brand FROM cards WHERE brand <> ?", new String[]{CardType.TAXICARD.name()});
        }

        public List<CardEntity> getECards() {
            return query("SELECT id, mask, expiry, brand FROM cards WHERE brand = ?", new String[]{CardType.TAXICARD.name()});
        }

        /**
         * Reads the columns by position, so the SELECT must list id, mask, expiry and brand in
         * that order. It returns an empty list when no rows match.
         */
        private List<CardEntity> query(String sql, String[] args) {
            List<CardEntity> cards = new ArrayList<>();
            // try-with-resources closes the cursor even if reading throws.
            try (Cursor c = getReadableDatabase().rawQuery(sql, args)) {
                while (c.moveToNext()) {
                    cards.add(new CardEntity(c.getString(0), c.getString(1), c.getString(2), c.getString(3)));
                }
            }
            return cards;
        }
    }

    public class SavedCardDao {
        public List<SavedCard> getAll() {
            List<SavedCard> cards = new ArrayList<>();
            try (Cursor c = getReadableDatabase().rawQuery(
                    "SELECT token, masked_number, expiry_date, taxi_card FROM saved_cards", new String[0])) {
                while (c.moveToNext()) {
                    // Any nonzero taxi_card value reads as true.
                    cards.add(new SavedCard(c.getString(0), c.getString(1), c.getString(2), c.getInt(3) != 0));
                }
            }
            return cards;
        }
    }
}
