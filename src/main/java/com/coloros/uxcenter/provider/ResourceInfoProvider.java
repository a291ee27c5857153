/*
 * Serves download and resource records from a SQLCipher database to other apps and to this app.
 * Uris map to three codes: DownloadInfo/package/module (1), the same with a numeric task id (2),
 * and ResourceInfo (3). Download rows live in one table per package and module, named by
 * DownloadTableHelper. Insert, update and delete run only for this app's own package. Queries from
 * other packages go through parenthesis and subquery checks and are then limited to rows whose
 * packageName is the caller's. onCreate must run before any call, since it loads the native
 * libraries and creates the helper that every database access uses.
 */
package com.coloros.uxcenter.provider;

import android.annotation.SuppressLint;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.coloros.uxcenter.data.ResourceDbHelper;
import com.coloros.uxcenter.data.download.DownloadTableHelper;
import com.coloros.uxcenter.utils.SqlcipherUtil;
import com.coloros.uxcenter.utils.UxLogger;

import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

import kotlin.Pair;
import net.sqlcipher.database.SQLiteDatabase;

public final class ResourceInfoProvider extends ContentProvider {
    public static final Companion Companion = new Companion();
    private static final Uri downloadInfoUri = Uri.parse("content://com.coloros.uxdesign.provider.resourceinfoprovider/DownloadInfo");
    /**
     * Set only by onCreate and stays null when there is no context; getWritableDb and
     * getReadableDb dereference it.
     */
    private ResourceDbHelper resSqliteOpenHelper;
    /**
     * -1 is the no-match code, so unregistered uris fall into each switch's default branch.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(-1);
    /**
     * Matches the word select anywhere, or the word in when it is not followed by "(",
     * case-insensitively. The possessive \s*+ keeps backtracking from dropping spaces to dodge the
     * lookahead. "id IN (1,2)" passes, "id in ids" matches, and "selected = 1" passes because of
     * the word boundaries.
     */
    private static final Pattern SUBQUERY_PATTERN = Pattern.compile("(?i)\\bselect\\b|\\bin\\b\\s*+(?!\\()");

    public boolean onCreate() {
        boolean result = false;
        if (this.getContext() != null) {
            // The SQLCipher native libraries have to be loaded before the helper opens the
            // encrypted database.
            SQLiteDatabase.loadLibs(this.getContext());
            Context context = this.getContext();

            this.resSqliteOpenHelper = new ResourceDbHelper(context);
            result = true;
        }

        return result;
    }

    /**
     * Only the two DownloadInfo codes have a MIME type; ResourceInfo and unmatched uris give null.
     */
    public String getType(Uri uri) {
        String type;
        switch(uriMatcher.match(uri)) {
            case 1:
                type = "vnd.android.cursor.dir/DownloadInfos";
                break;
            case 2:
                type = "vnd.android.cursor.item/DownloadInfo";
                break;
            default:
                type = null;
        }

        return type;
    }

    public Uri insert(Uri uri, ContentValues values) {
        Uri uriReturn = (Uri)null;
        String callingPackage = this.getCallingPackage();
        Context context = this.getContext();
        // Only this app itself may insert data.
        if (!Objects.equals(callingPackage, context != null ? context.getPackageName() : null)) {
            Log.i("ResourceInfoProvider", this.getCallingPackage() + " have not permission to insert data");
        } else {
            String pkgName;
            long rowId;
            switch(uriMatcher.match(uri)) {
                case 1:
                case 2:
                    // For both DownloadInfo codes the table comes from the packageName and module
                    // values, not from the uri path, and those values are also written as columns
                    // of the row.
                    pkgName = values.getAsString("packageName");
                    String module = values.getAsString("module");
                    DownloadTableHelper downloadTables = DownloadTableHelper.INSTANCE;
                    SQLiteDatabase database = this.getWritableDb();
                    // A false result is only logged; the insert below still runs against the table
                    // name.
                    if (!downloadTables.ensureTable(database, pkgName, module)) {
                        UxLogger.debug(UxLogger.instance, "ResourceInfoProvider", "insert db not exit: pkg:" + pkgName + "  module:" + module, false, (Throwable) null, 12, (Object) null);
                    }

                    rowId = this.getWritableDb().insert(DownloadTableHelper.INSTANCE.getTableName(pkgName, module), (String)null, values);
                    Log.i("ResourceInfoProvider", this.getCallingPackage() + " insert data into table download info");
                    uriReturn = ContentUris.withAppendedId(downloadInfoUri, rowId);
                    break;
                case 3:
                    // ResourceInfo rows also come back as a DownloadInfo uri with the new row id.
                    rowId = this.getWritableDb().insert("ResourceInfo", (String)null, values);
                    Log.i("ResourceInfoProvider", this.getCallingPackage() + " insert data into table download info");
                    uriReturn = ContentUris.withAppendedId(downloadInfoUri, rowId);
            }
        }

        return uriReturn;
    }

    @SuppressLint({"Recycle"})
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor resultCursor = (Cursor)null;
        String callingPackage = this.getCallingPackage();
        Context context = this.getContext();
        Pair<String, String> pair;
        String whereClause;
        if (Objects.equals(callingPackage, context != null ? context.getPackageName() : null)) {
            switch(uriMatcher.match(uri)) {
                case 1:
                case 2:
                    // The table is taken from the uri path, e.g. DownloadInfo/com.a/theme gives
                    // the pair (com.a, theme).
                    pair = this.parsePackageAndModule(uri);
                    if (pair == null) {
                        return null;
                    }

                    // A missing table returns null instead of letting the query fail on an unknown
                    // table.
                    if (!DownloadTableHelper.INSTANCE.tableExists(this.getReadableDb(), pair.getFirst(), pair.getSecond())) {
                        return null;
                    }

                    // The app's own package queries with its selection unchanged, with no
                    // packageName filter.
                    resultCursor = (Cursor)this.getReadableDb().query(DownloadTableHelper.INSTANCE.getTableName(pair.getFirst(), pair.getSecond()), projection, selection, selectionArgs, (String)null, (String)null, sortOrder);
                    break;
                case 3:
                    resultCursor = (Cursor)this.getReadableDb().query("ResourceInfo", projection, selection, selectionArgs, (String)null, (String)null, sortOrder);
                    break;
                default:
                    break;
            }
        } else {
            // Other callers only see rows of their own package.
            if (selection != null && selection.length() != 0 && !hasBalancedParentheses(selection)) {
                return null;
            }

            // Rejecting subqueries keeps the projection, selection and sort order from reading
            // other tables or rows outside the packageName filter.
            if (hasSubquery(projection, selection, sortOrder)) {
                return null;
            }

            // Other packages are served only codes 1 and 2; ResourceInfo and unmatched uris return
            // null.
            switch(uriMatcher.match(uri)) {
                case 1:
                    pair = this.parsePackageAndModule(uri);
                    if (pair == null) {
                        return null;
                    }

                    if (!DownloadTableHelper.INSTANCE.tableExists(this.getReadableDb(), pair.getFirst(), pair.getSecond())) {
                        return null;
                    }

                    // For caller com.a with selection "status = ?" this gives packageName =
                    // "com.a" and (status = ?), and selectionArgs still bind to the caller's
                    // placeholders.
                    whereClause = (selection == null || selection.length() == 0) ? ("packageName = \"" + this.getCallingPackage() + '"') : ("packageName = \"" + this.getCallingPackage() + "\" and (" + selection + ")");
                    resultCursor = (Cursor) this.getReadableDb().query(DownloadTableHelper.INSTANCE.getTableName(pair.getFirst(), pair.getSecond()), projection, whereClause, selectionArgs, (String) null, (String) null, sortOrder);
                    break;
                case 2:
                    pair = this.parsePackageAndModule(uri);
                    if (pair == null) {
                        return null;
                    }

                    if (!DownloadTableHelper.INSTANCE.tableExists(this.getReadableDb(), pair.getFirst(), pair.getSecond())) {
                        return null;
                    }
                    Cursor downloadCursor;
                    if (uri.getLastPathSegment() != null) {
                        String lastSegment = uri.getLastPathSegment();

                        // The # pattern admits only digits, but a digit string beyond the long
                        // range makes parseLong throw NumberFormatException.
                        long taskID = Long.parseLong(lastSegment);
                        // For task 12 and selection "status = 2" this gives packageName = "com.a"
                        // and taskID = 12 and (status = 2).
                        whereClause = (selection == null || selection.length() == 0) ? ("packageName = \"" + this.getCallingPackage() + "\" and taskID = " + taskID) : ("packageName = \"" + this.getCallingPackage() + "\" and taskID = " + taskID + " and (" + selection + ")");
                        downloadCursor = (Cursor)this.getReadableDb().query(DownloadTableHelper.INSTANCE.getTableName(pair.getFirst(), pair.getSecond()), projection, whereClause, selectionArgs, (String)null, (String)null, sortOrder);
                    } else {
                        // The matched pattern always ends in a task id, so this path is not reached.
                        whereClause = (selection == null || selection.length() == 0) ? ("packageName = \"" + this.getCallingPackage() + '"') : ("packageName = \"" + this.getCallingPackage() + "\" and " + selection);
                        downloadCursor = (Cursor)this.getReadableDb().query(DownloadTableHelper.INSTANCE.getTableName(pair.getFirst(), pair.getSecond()), projection, selection, selectionArgs, (String)null, (String)null, sortOrder);
                    }

                    resultCursor = downloadCursor;
                    break;
                default:
                    break;
            }
        }

        return resultCursor;
    }

    /**
     * Other packages get 0. For a code-2 uri the task id only helps pick the table; the rows to
     * change are chosen by the selection alone.
     */
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int updateCount = 0;
        String callingPackage = this.getCallingPackage();
        Context context = this.getContext();
        if (!Objects.equals(callingPackage, context != null ? context.getPackageName() : null)) {
            Log.i("ResourceInfoProvider", this.getCallingPackage() + " have not permission to update data");
        } else {
            Pair<String, String> pair;
            switch(uriMatcher.match(uri)) {
                case 1:
                case 2:
                    pair = this.parsePackageAndModule(uri);
                    if (pair == null) {
                        return 0;
                    }

                    // A missing table reports 0 rows changed instead of raising an error.
                    if (!DownloadTableHelper.INSTANCE.tableExists(this.getWritableDb(), pair.getFirst(), pair.getSecond())) {
                        return 0;
                    }

                    updateCount = this.getWritableDb().update(DownloadTableHelper.INSTANCE.getTableName(pair.getFirst(), pair.getSecond()), values, selection, selectionArgs);
                    break;
                case 3:
                    updateCount = this.getWritableDb().update("ResourceInfo", values, selection, selectionArgs);
            }
        }

        return updateCount;
    }

    /**
     * Follows the same rules as update: own package only, table from the uri path, 0 when the
     * table does not exist.
     */
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int deleteCount = 0;
        String callingPackage = this.getCallingPackage();
        Context context = this.getContext();
        if (!Objects.equals(callingPackage, context != null ? context.getPackageName() : null)) {
            Log.i("ResourceInfoProvider", this.getCallingPackage() + " have not permission to update data");
        } else {
            Pair<String, String> pair;
            switch(uriMatcher.match(uri)) {
                case 1:
                case 2:
                    pair = this.parsePackageAndModule(uri);
                    if (pair == null) {
                        return 0;
                    }

                    if (!DownloadTableHelper.INSTANCE.tableExists(this.getWritableDb(), pair.getFirst(), pair.getSecond())) {
                        return 0;
                    }

                    deleteCount = this.getWritableDb().delete(DownloadTableHelper.INSTANCE.getTableName(pair.getFirst(), pair.getSecond()), selection, selectionArgs);
                    break;
                case 3:
                    deleteCount = this.getWritableDb().delete("ResourceInfo", selection, selectionArgs);
            }
        }

        return deleteCount;
    }

    // Checks whether any projection column, the selection or the sort order reads from a table.
    private static boolean hasSubquery(String[] projection, String selection, String sortOrder) {
        // A null projection means all columns and has nothing to scan; null entries are skipped.
        if (projection != null) {
            for (String column : projection) {
                if (column != null && SUBQUERY_PATTERN.matcher(column).find()) {
                    return true;
                }
            }
        }
        return (selection != null && SUBQUERY_PATTERN.matcher(selection).find())
                || (sortOrder != null && SUBQUERY_PATTERN.matcher(sortOrder).find());
    }

    // Checks that every parenthesis of a selection is closed within it, skipping quoted text and comments.
    private static boolean hasBalancedParentheses(String selection) {
        // depth counts open parentheses outside quotes and comments. "a = '(' and (b = 1)" skips
        // the quoted parenthesis and ends at 0, so it passes; "(a = 1))" drops to -1 and fails.
        int depth = 0;
        int length = selection.length();
        int i = 0;
        while (i < length) {
            char c = selection.charAt(i);
            if (c == '\'' || c == '"' || c == '`' || c == '[') {
                // Bracketed identifiers close with "]"; quotes and backticks close with the same
                // character, so a doubled quote as in 'it''s' is read as two adjacent literals.
                char close = c == '[' ? ']' : c;
                int end = selection.indexOf(close, i + 1);
                if (end < 0) {
                    return false;
                }
                i = end + 1;
                continue;
            }
            // A line comment without a newline would run to the end and comment out the closing
            // parenthesis that query appends, so it counts as unbalanced.
            if (c == '-' && i + 1 < length && selection.charAt(i + 1) == '-') {
                int end = selection.indexOf('\n', i + 2);
                if (end < 0) {
                    return false;
                }
                i = end + 1;
                continue;
            }
            // An unclosed block comment fails for the same reason: it would swallow the appended
            // ")".
            if (c == '/' && i + 1 < length && selection.charAt(i + 1) == '*') {
                int end = selection.indexOf("*/", i + 2);
                if (end < 0) {
                    return false;
                }
                i = end + 2;
                continue;
            }
            if (c == '(') {
                depth++;
            } else if (c == ')') {
                depth--;
                // Going below zero means a ")" closes a parenthesis opened outside the selection.
                if (depth < 0) {
                    return false;
                }
            }
            i++;
        }
        // Parentheses left open also fail.
        return depth == 0;
    }

    // Returns the package name and module from a DownloadInfo uri.
    private final Pair<String, String> parsePackageAndModule(Uri uri) {
        List<String> segments;
        Pair<String, String> result;
        switch(uriMatcher.match(uri)) {
            case 1:
                segments = uri.getPathSegments();
                result = new Pair<>(segments.get(segments.size() - 2), segments.get(segments.size() - 1));
                break;
            case 2:
                segments = uri.getPathSegments();
                result = new Pair<>(segments.get(segments.size() - 3), segments.get(segments.size() - 2));
                break;
            default:
                result = null;
        }

        return result;
    }

    /**
     * Opens the database on every call with the key from SqlcipherUtil; onCreate must have set the
     * helper first.
     */
    private final SQLiteDatabase getWritableDb() {
        ResourceDbHelper helper = this.resSqliteOpenHelper;

        SQLiteDatabase database = helper.getWritableDatabase(SqlcipherUtil.instance.findSqlcipher());
        return database;
    }

    /**
     * Same as getWritableDb but asks the helper for readable access.
     */
    private final SQLiteDatabase getReadableDb() {
        ResourceDbHelper helper = this.resSqliteOpenHelper;

        SQLiteDatabase database = helper.getReadableDatabase(SqlcipherUtil.instance.findSqlcipher());
        return database;
    }

    static {
        // * matches one path segment of any text and # one segment of digits, so a numeric fourth
        // segment selects code 2.
        uriMatcher.addURI("com.coloros.uxdesign.provider.resourceinfoprovider", "DownloadInfo/*/*", 1);
        uriMatcher.addURI("com.coloros.uxdesign.provider.resourceinfoprovider", "DownloadInfo/*/*/#", 2);
        uriMatcher.addURI("com.coloros.uxdesign.provider.resourceinfoprovider", "ResourceInfo", 3);
    }

    public static final class Companion {
        private Companion() {
        }

    }
}
