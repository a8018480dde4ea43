package unnamed;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.userauth.LenovoUserAuth;

/**
 * @description: 获取AuthToken管理器
 */
public class AuthTokenManager {
    public static AuthTokenManager instance;

    /**
     * Lazily creates the shared instance; synchronized so concurrent first calls all get the same
     * object.
     */
    public static synchronized AuthTokenManager getInstance() {
        if (null == instance) {
            instance = new AuthTokenManager();
        }
        return instance;
    }

    /**
     * Reads the column named by paramString3 from "authtokens", for the row whose type is
     * paramString2 and whose account has the encrypted name paramString1 and this context's
     * account type. Only the first matching row is read. Returns null when no row matches or any
     * step throws.
     */
    public String getAuthToken(Context paramContext, String paramString1, String paramString2, String paramString3) {
        String str = null;
        Cursor cursor = null;
        SQLiteDatabase localSQLiteDatabase = null;
        SQLiteOpenHelper helper = null;
        try {
            // Account names are compared in encrypted form, so the name must be encrypted the same
            // way before it is used as a query argument.
            String encrypt = CryptoUtil.encrypt(paramString1, paramContext);
            helper = new AccountDbHelper(paramContext);
            localSQLiteDatabase = helper.getReadableDatabase();
            cursor = localSQLiteDatabase.query("authtokens",
                    new String[]{paramString3},
                    "type = ? and accounts_id=(select _id FROM accounts WHERE name=? AND type=?)",
                    new String[]{paramString2,
                            encrypt,
                            BitmapUtils.getAccountType(paramContext)}, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                // if decryption fails, the stored value is returned as it is
                str = cursor.getString(0);
                str = CryptoUtil.decrypt(str, paramContext);
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        } finally {
            // Closed in reverse order of opening. Each close swallows its own exception so the
            // later closes still run.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception localException2) {
                }
            }
            if (localSQLiteDatabase != null) {
                try {
                    localSQLiteDatabase.close();
                } catch (Exception localException3) {
                }
            }
            if (helper != null) {
                try {
                    helper.close();
                } catch (Exception localException4) {
                }
            }
        }
        return str;
    }

    /**
     * Same lookup against "authtokens_sso", which matches the encrypted account name directly
     * instead of going through the accounts table.
     */
    public String getSsoAuthToken(Context paramContext, String paramString1, String paramString2, String paramString3) {
        String token = null;
        Cursor cursor = null;
        SQLiteDatabase localSQLiteDatabase = null;
        SQLiteOpenHelper helper = null;
        try {
            String encrypt = CryptoUtil.encrypt(paramString1, paramContext);
            helper = new AccountDbHelper(paramContext);
            localSQLiteDatabase = helper.getReadableDatabase();
            cursor = localSQLiteDatabase.query("authtokens_sso",
                    new String[]{paramString3},
                    "type = ? and accounts_name = ?",
                    new String[]{paramString2,
                            encrypt}, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                // if decryption fails, the stored value is returned as it is
                token = cursor.getString(0);
                token = CryptoUtil.decrypt(token, paramContext);
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception localException2) {
                }
            }
            if (localSQLiteDatabase != null) {
                try {
                    localSQLiteDatabase.close();
                } catch (Exception localException3) {
                }
            }
            if (helper != null) {
                try {
                    helper.close();
                } catch (Exception localException4) {
                }
            }
        }
        return token;
    }

    /**
     * Deletes the rows of "authtokens" or "authtokens_sso" (when isSso is set) whose authtoken
     * column equals the encrypted username. Errors are printed and not rethrown.
     */
    public void deleteAuthToken2(Context context, String username, boolean isSso) {
        AppLog.debug("DBDataStorage", "deleteAuthToken()");
        SQLiteDatabase db = null;
        SQLiteOpenHelper openHelper = null;
        try {
            String encryptedUsername = CryptoUtil.encrypt(username, context);
            openHelper = new AccountDbHelper(context);
            db = openHelper.getWritableDatabase();
            // endTransaction in the finally block commits only if setTransactionSuccessful was
            // reached. A throwing delete is rolled back.
            db.beginTransaction();
            String whereClause = null;
            // When encryption yields null, both the where clause and its arguments stay null, and
            // delete removes every row of the table.
            if (encryptedUsername != null) {
                whereClause = "authtoken= ?";
            }
            String tableName = "authtokens";
            if (isSso) {
                tableName = "authtokens_sso";
            }
            String[] whereArgs = null;
            if (encryptedUsername != null) {
                whereArgs = new String[]{encryptedUsername};
            }

            db.delete(tableName, whereClause, whereArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The transaction must end before the database is closed.
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            if (db != null) {
                try {
                    db.close();
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            }
            if (openHelper != null) {
                try {
                    openHelper.close();
                } catch (Exception e4) {
                    e4.printStackTrace();
                }
            }
        }
    }

    public boolean isAccountSaved(Context paramContext, String paramString) {
        return UserDataStore.isAccountSaved(paramContext, paramString);
    }

    /**
     * Clears the "LenovoUser#<key>" entry only when a value is currently stored. Returns false for
     * any other group or when nothing is stored. Returns true even when paramAccount is null, in
     * which case nothing is cleared.
     */
    public boolean clearUserData(Context paramContext, String paramString1, String paramString2, Account paramAccount) {
        try {
            String data = getUserData(paramContext, paramString1, paramString2, paramAccount);
            if (data == null) return false;
            if ("LenovoUser".equals(paramString1)) {
                paramString1 = paramString1 + "#" + paramString2;
                if (paramAccount != null) {
                    try {
                        AccountManager.get(paramContext).setUserData(paramAccount, paramString1, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Only the "LenovoUser" group is written, under the key "LenovoUser#" + paramString2. Returns
     * true even when paramAccount is null or setUserData throws. A "Userid" value is also
     * persisted through UserDataStore.
     */
    public boolean saveUserData(Context paramContext, String paramString1, String paramString2, String paramString3, Account paramAccount) {
        try {
            if ("LenovoUser".equals(paramString1)) {
                paramString1 = paramString1 + "#" + paramString2;
                if (paramAccount != null) {
                    try {
                        AccountManager.get(paramContext).setUserData(paramAccount, paramString1, paramString3);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if ("Userid".equals(paramString2)) {
                    UserDataStore.persistValue(paramContext, paramString2, paramString3);
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean saveAccount(Context paramContext, String paramString1, String paramString2, String paramString3, String paramString4, String paramString5) {
        return UserDataStore.saveAccount(paramContext, paramString1, paramString2, paramString3, paramString4, paramString5);
    }

    /**
     * Only in package com.lenovo.lsf.user is the system account consulted first. A null or empty
     * value there falls back to UserDataStore.
     */
    public String getUserValue(Context paramContext, String paramString1, String paramString2) {
        int i = 0;
        String str = null;
        String clientId = paramContext.getPackageName();
        if ("com.lenovo.lsf.user".equals(clientId)) {
            Account account = LenovoUserAuth.getAccountByName(paramContext, paramString2);
            str = getUserData(paramContext, "LenovoUser", paramString1, account);
            if (!TextUtils.isEmpty(str)) {
                i = 1;
            }
        }

        return (i != 0) ? str : UserDataStore.getUserValue(paramContext, paramString1, paramString2);
    }

    public void writeEntry(Context paramContext, String paramString1, String paramString2) {
        UserDataStore.writeEntry(paramContext, paramString1, paramString2);
    }

    public void saveEntry(Context paramContext, String paramString1, String paramString2, String paramString3) {
        UserDataStore.saveEntry(paramContext, paramString1, paramString2, paramString3);
    }

    /**
     * Outside that package, and without system accounts, names come from UserDataStore. Otherwise
     * the names of system accounts of this context's type are returned. Returns null, not an empty
     * array, when there are none.
     */
    public String[] getAccountNames(Context paramContext) {
        if (!"com.lenovo.lsf.user".equals(paramContext.getPackageName())
                && !BitmapUtils.useSystemAccount(paramContext)) {
            return UserDataStore.getAccountNames(paramContext);
        }
        Account[] accounts = AccountManager.get(paramContext).getAccountsByType(BitmapUtils.getAccountType(paramContext));
        if ((accounts != null) && (accounts.length > 0)) {
            String[] names = new String[accounts.length];
            int j = accounts.length;
            int i = 0;
            int k = 0;
            while (i < j) {
                names[k] = accounts[i].name;
                i += 1;
                k += 1;
            }
            return names;
        }
        return null;
    }

    /**
     * Reads the "LenovoUser#<key>" user data. Returns null for any other group. With a null
     * paramAccount, the account for this context's account type is used. Any failure also returns
     * null.
     */
    public String getUserData(Context paramContext, String paramString1, String paramString2, Account paramAccount) {
        String result = null;
        try {
            if (!"LenovoUser".equals(paramString1)) {
                return null;
            }
            // For example, key "Userid" becomes "LenovoUser#Userid".
            paramString1 = paramString1 + "#" + paramString2;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        try {
            Account account;
            if (paramAccount == null) {
                account = LenovoUserAuth.getAccountByType(paramContext, BitmapUtils.getAccountType(paramContext));
            } else {
                account = paramAccount;
            }
            result = AccountManager.get(paramContext).getUserData(account, paramString1);
        } catch (Exception e) {
        }
        return result;
    }

    public void persistValue(Context paramContext, String paramString1, String paramString2) {
        UserDataStore.persistValue(paramContext, paramString1, paramString2);
    }

    public void removeData(Context paramContext, String paramString) {
        UserDataStore.removeData(paramContext, paramString);
    }

    public void writeSecureEntry(Context paramContext, String paramString1, String paramString2) {
        UserDataStore.writeSecureEntry(paramContext, paramString1, paramString2);
    }

    public void saveValue(Context paramContext, String key, String name, String value, Account account) {
        UserDataStore.saveEntry(paramContext, key, name, value);
    }
}
