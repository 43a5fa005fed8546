/*
 * Static helpers over a local SQLite cart table. getDb lazily builds an open helper on the current
 * Application. saveOne inserts a cart line, or adds to the count of an existing line with the same
 * goods and spec. Two read helpers sum shopNum, either over the no-spec rows of one goods item or
 * over the whole table; the home page shows the whole-table sum as its cart count.
 */
package com.seldevo.yuandian.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.seldevo.yuandian.application.MallApplication;
import com.seldevo.yuandian.bean.cart.bean.vo.ShoppingCartVo;
import com.seldevo.yuandian.bean.shop.bean.vo.ShopInfoVo;

/**
 * 购物车，存在本地数据库 yuandian.db 的 shopping_cart 表
 */
public class ShoppingCartDBUtils {

    private static final String TABLE = "shopping_cart";
    /**
     * Rows are keyed by goods id plus spec value, so the same goods with different specs stay in
     * separate rows.
     */
    private static final String WHERE = "shopId=? AND isSpec=?";
    private static SQLiteOpenHelper helper;
    private static Context helperContext;

    private static SQLiteDatabase getDb() {
        // 每个 Application 实例一个 helper
        if (helperContext != MallApplication.getInstance()) {
            helperContext = MallApplication.getInstance();
            // Database version is 1. The table is created on first open, and onUpgrade does
            // nothing.
            helper = new SQLiteOpenHelper(helperContext, "yuandian.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, shopId INTEGER,"
                            + " shopName TEXT, shopIcon TEXT, price REAL, diKouPrice REAL, shopStock INTEGER,"
                            + " shopNum INTEGER, isSpec INTEGER, specName TEXT, isChecked INTEGER)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        // getWritableDatabase is called on every access; the helper keeps and returns the database
        // it already opened.
        return helper.getWritableDatabase();
    }

    /**
     * 同一商品同一规格已在购物车中则累加数量，否则新增
     */
    public static void saveOne(ShoppingCartVo cart) {
        SQLiteDatabase db = getDb();
        String[] args = {String.valueOf(cart.getShopId()), String.valueOf(cart.getIsSpec())};
        ContentValues values = new ContentValues();
        Cursor cursor = db.query(TABLE, new String[]{"shopNum"}, WHERE, args, null, null, null);
        if (cursor.moveToFirst()) {
            // Example: a stored count of 2 plus an added 3 becomes 5. Only shopNum is updated, so
            // the name, price and other columns keep the values from the first insert.
            values.put("shopNum", cursor.getInt(0) + cart.getShopNum());
            db.update(TABLE, values, WHERE, args);
        } else {
            values.put("shopId", cart.getShopId());
            values.put("shopName", cart.getShopName());
            values.put("shopIcon", cart.getShopIcon());
            values.put("price", cart.getPrice());
            values.put("diKouPrice", cart.getDiKouPrice());
            values.put("shopStock", cart.getShopStock());
            values.put("shopNum", cart.getShopNum());
            values.put("isSpec", cart.getIsSpec());
            values.put("specName", cart.getSpecName());
            values.put("isChecked", cart.getIsChecked() ? 1 : 0);
            db.insert(TABLE, null, values);
        }
        cursor.close();
    }

    /**
     * 无规格商品再加一件是否仍不超库存
     */
    public static boolean isOverflow(ShopInfoVo shopInfo) {
        // Counts only rows with isSpec -1 for this goods id. With stock 5, a cart count of 4 gives
        // 4 + 1 <= 5 and returns true, while a count of 5 returns false.
        return sumShopNum(" WHERE " + WHERE, String.valueOf(shopInfo.getShopId()), "-1") + 1 <= shopInfo.getShopStock();
    }

    /**
     * 购物车商品总件数
     */
    public static int getCartCount() {
        return sumShopNum("");
    }

    private static int sumShopNum(String where, String... args) {
        // The caller's where text is appended as is, and its ? placeholders are bound from args.
        // With no GROUP BY, SUM returns exactly one row even when nothing matches, so moveToFirst
        // always finds a row.
        Cursor cursor = getDb().rawQuery("SELECT SUM(shopNum) FROM " + TABLE + where, args);
        cursor.moveToFirst();
        int sum = cursor.getInt(0);
        cursor.close();
        return sum;
    }
}
