/*
 * Reads and deletes encrypted auth tokens in the local account database, and reads or writes
 * per-account user data through the platform AccountManager, passing most other storage calls to
 * UserDataStore. Account names are encrypted with CryptoUtil before they are matched against
 * stored rows, and token values are decrypted on the way out. Each database method opens its own
 * AccountDbHelper and closes cursor, database and helper in a finally block, so no connection
 * outlives a call. User data is keyed as group plus "#" plus key, and one group name is accepted.
 * getUserValue prefers that AccountManager data inside the one package it checks and otherwise
 * falls back to UserDataStore.
 */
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
    /**
     * Shared instance created on the first getInstance call; the class keeps no other state, so
     * every method behaves the same on any instance.
     */
    public static AuthTokenManager instance;

    /**
     * synchronized makes the null check and the creation one atomic step, so concurrent first
     * calls still produce a single instance.
     */
    public static synchronized AuthTokenManager getInstance() {
        if (null == instance) {
            instance = new AuthTokenManager();
        }
        return instance;
    }

    /**
     * Reads the given column from "authtokens", for the row whose type is
     * tokenType and whose account has the encrypted name accountName and this context's
     * account type. Only the first matching row is read. Returns null when no row matches or any
     * step throws.
     */
    public String getAuthToken(Context context, String accountName, String tokenType, String column) {
        String token = null;
        Cursor cursor = null;
        SQLiteDatabase db = null;
        SQLiteOpenHelper helper = null;
        try {
            // The stored account name is held encrypted, so the lookup value must be encrypted the
            // same way before it can match.
            String encrypt = CryptoUtil.encrypt(accountName, context);
            helper = new AccountDbHelper(context);
            db = helper.getReadableDatabase();
            // The subquery resolves the account's _id from the name and the account type. If it
            // finds no account, the comparison with NULL matches nothing and the cursor is empty.
            cursor = db.query("authtokens",
                    new String[]{column},
                    "type = ? and accounts_id=(select _id FROM accounts WHERE name=? AND type=?)",
                    new String[]{tokenType,
                            encrypt,
                            BitmapUtils.getAccountType(context)}, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                // if decryption fails, the stored value is returned as it is
                token = cursor.getString(0);
                token = CryptoUtil.decrypt(token, context);
            }
        } catch (Exception e) {
            // Any failure, including encrypting the name or opening the database, is only logged,
            // and token keeps whatever value it had at that point.
            e.printStackTrace();
        } finally {
            // Each resource is closed in its own try, so a failure closing one still lets the
            // others close; close errors are dropped silently.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
            if (db != null) {
                try {
                    db.close();
                } catch (Exception e) {
                }
            }
            if (helper != null) {
                try {
                    helper.close();
                } catch (Exception e) {
                }
            }
        }
        return token;
    }

    /**
     * Same flow as getAuthToken but against authtokens_sso, which stores the encrypted account
     * name directly in accounts_name, so there is no account-type subquery. Returns null when no
     * row matches or any step throws.
     */
    public String getSsoAuthToken(Context context, String accountName, String tokenType, String column) {
        String token = null;
        Cursor cursor = null;
        SQLiteDatabase db = null;
        SQLiteOpenHelper helper = null;
        try {
            String encrypt = CryptoUtil.encrypt(accountName, context);
            helper = new AccountDbHelper(context);
            db = helper.getReadableDatabase();
            cursor = db.query("authtokens_sso",
                    new String[]{column},
                    "type = ? and accounts_name = ?",
                    new String[]{tokenType,
                            encrypt}, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                // if decryption fails, the stored value is returned as it is
                token = cursor.getString(0);
                token = CryptoUtil.decrypt(token, context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
            if (db != null) {
                try {
                    db.close();
                } catch (Exception e) {
                }
            }
            if (helper != null) {
                try {
                    helper.close();
                } catch (Exception e) {
                }
            }
        }
        return token;
    }

    /**
     * Deletes rows from authtokens, or from authtokens_sso when isSso is set, inside a
     * transaction. The filter compares the authtoken column with the encrypted username.
     */
    public void deleteAuthToken(Context context, String username, boolean isSso) {
        AppLog.debug("DBDataStorage", "deleteAuthToken()");
        SQLiteDatabase db = null;
        SQLiteOpenHelper openHelper = null;
        try {
            String encryptedUsername = CryptoUtil.encrypt(username, context);
            openHelper = new AccountDbHelper(context);
            db = openHelper.getWritableDatabase();
            // The transaction commits only if setTransactionSuccessful is reached; an exception in
            // delete leaves it unmarked, so endTransaction in finally rolls it back.
            db.beginTransaction();
            String whereClause = null;
            // When encryption returns null, both whereClause and whereArgs stay null, and
            // SQLiteDatabase.delete with a null clause removes every row of the table.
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
            // endTransaction runs before close, so the transaction is finished, committed or
            // rolled back, before the connection is released.
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (db != null) {
                try {
                    db.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (openHelper != null) {
                try {
                    openHelper.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Delegates to UserDataStore without touching AccountManager.
     */
    public boolean isAccountSaved(Context context, String name) {
        return UserDataStore.isAccountSaved(context, name);
    }

    /**
     * Clears the "LenovoUser#<key>" entry only when a value is currently stored. Returns false for
     * any other group or when nothing is stored. Returns true even when account is null, in
     * which case nothing is cleared.
     */
    public boolean clearUserData(Context context, String group, String key, Account account) {
        try {
            // getUserData resolves a null account to the account for this context's type, but the
            // clear below runs only for a non-null account. So with a null account a value can be
            // found while nothing is cleared.
            String data = getUserData(context, group, key, account);
            if (data == null) return false;
            if ("LenovoUser".equals(group)) {
                group = group + "#" + key;
                if (account != null) {
                    try {
                        // Setting the value to null through AccountManager removes the entry; a
                        // failure here is logged and the method still returns true.
                        AccountManager.get(context).setUserData(account, group, null);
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
     * Only the "LenovoUser" group is written, under the key "LenovoUser#" + key. Returns
     * true even when account is null or setUserData throws. A "Userid" value is also
     * persisted through UserDataStore.
     */
    public boolean saveUserData(Context context, String group, String key, String value, Account account) {
        try {
            if ("LenovoUser".equals(group)) {
                group = group + "#" + key;
                if (account != null) {
                    try {
                        AccountManager.get(context).setUserData(account, group, value);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // This runs whether or not account is null, so the id reaches UserDataStore even
                // when no AccountManager write took place.
                if ("Userid".equals(key)) {
                    UserDataStore.persistValue(context, key, value);
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Delegates entirely to UserDataStore; tgt and ttl are passed through unchanged.
     */
    public boolean saveAccount(Context context, String name, String tgt, String ttl, String userId, String signinType) {
        return UserDataStore.saveAccount(context, name, tgt, ttl, userId, signinType);
    }

    /**
     * Looks in AccountManager user data only when running as the one package it checks, using the
     * account found by name. An empty or null result there, and every call from any other package,
     * falls back to UserDataStore.getUserValue.
     */
    public String getUserValue(Context context, String key, String name) {
        // found is a flag: 1 means a non-empty AccountManager value was found and is returned as
        // it is.
        int found = 0;
        String value = null;
        String clientId = context.getPackageName();
        if ("com.lenovo.lsf.user".equals(clientId)) {
            Account account = LenovoUserAuth.getAccountByName(context, name);
            // A null account here makes getUserData use the account for this context's type
            // instead.
            value = getUserData(context, "LenovoUser", key, account);
            if (!TextUtils.isEmpty(value)) {
                found = 1;
            }
        }

        return (found != 0) ? value : UserDataStore.getUserValue(context, key, name);
    }

    public void writeEntry(Context context, String key, String value) {
        UserDataStore.writeEntry(context, key, value);
    }

    public void saveEntry(Context context, String key, String name, String value) {
        UserDataStore.saveEntry(context, key, name, value);
    }

    /**
     * Outside the checked package, and unless the system account store is enabled, names come from
     * UserDataStore. Otherwise they come from AccountManager accounts of this context's account
     * type.
     */
    public String[] getAccountNames(Context context) {
        if (!"com.lenovo.lsf.user".equals(context.getPackageName())
                && !BitmapUtils.useSystemAccount(context)) {
            return UserDataStore.getAccountNames(context);
        }
        Account[] accounts = AccountManager.get(context).getAccountsByType(BitmapUtils.getAccountType(context));
        // An empty or null account list yields null rather than an empty array, so callers must
        // check for null.
        if ((accounts != null) && (accounts.length > 0)) {
            String[] names = new String[accounts.length];
            int accountCount = accounts.length;
            int accountIndex = 0;
            int nameIndex = 0;
            // Both indexes advance together, so names[i] is accounts[i].name; for example, two
            // accounts give a two-element array in the same order.
            while (accountIndex < accountCount) {
                names[nameIndex] = accounts[accountIndex].name;
                accountIndex += 1;
                nameIndex += 1;
            }
            return names;
        }
        return null;
    }

    /**
     * Reads the "LenovoUser#<key>" user data. Returns null for any other group. With a null
     * account, the account for this context's account type is used. Any failure also returns
     * null.
     */
    public String getUserData(Context context, String group, String key, Account account) {
        String result = null;
        try {
            // Any other group returns null before the key is used.
            if (!"LenovoUser".equals(group)) {
                return null;
            }
            group = group + "#" + key;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        try {
            Account targetAccount;
            // A null account is resolved to the account for this context's type. If that lookup or
            // the read throws, the exception is swallowed and null is returned.
            if (account == null) {
                targetAccount = LenovoUserAuth.getAccountByType(context, BitmapUtils.getAccountType(context));
            } else {
                targetAccount = account;
            }
            // The combined key read here is the same one saveUserData writes and clearUserData
            // clears.
            result = AccountManager.get(context).getUserData(targetAccount, group);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Thin delegates to UserDataStore, with no encryption or checks of their own.
     */
    public void persistValue(Context context, String key, String value) {
        UserDataStore.persistValue(context, key, value);
    }

    public void removeData(Context context, String name) {
        UserDataStore.removeData(context, name);
    }

    public void writeSecureEntry(Context context, String key, String value) {
        UserDataStore.writeSecureEntry(context, key, value);
    }

    /**
     * Makes the same UserDataStore.saveEntry call as saveEntry, with key, name and value.
     */
    public void saveValue(Context context, String key, String name, String value, Account account) {
        UserDataStore.saveEntry(context, key, name, value);
    }
}
