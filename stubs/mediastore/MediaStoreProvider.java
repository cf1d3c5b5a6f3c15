// Stand-in for the device's media store (the system's content://media provider, absent in Robolectric):
// video and audio tables in an in-memory SQLite database. Register with
// Robolectric.setupContentProvider(MediaStoreProvider.class, "media").
package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.Arrays;
import java.util.List;

public class MediaStoreProvider extends ContentProvider {
    private static final List<String> COLUMNS = Arrays.asList("_data", "title", "_display_name", "mime_type",
            "datetaken", "date_added", "bucket_id", "bucket_display_name", "duration", "album", "album_id", "artist");
    private static final String TABLE_COLUMNS = "(_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, title TEXT, "
            + "_display_name TEXT, mime_type TEXT, datetaken INTEGER, date_added INTEGER, bucket_id INTEGER, "
            + "bucket_display_name TEXT, duration INTEGER, album TEXT, album_id INTEGER, artist TEXT)";
    private static final int VIDEO = 1, VIDEO_ID = 2, AUDIO = 3, AUDIO_ID = 4;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Only external video and audio Uris resolve. The system media provider also serves
        // images, files, the internal volume and more, all of which throw here.
        MATCHER.addURI("media", "external/video/media", VIDEO);
        MATCHER.addURI("media", "external/video/media/#", VIDEO_ID);
        MATCHER.addURI("media", "external/audio/media", AUDIO);
        MATCHER.addURI("media", "external/audio/media/#", AUDIO_ID);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE video " + TABLE_COLUMNS);
                db.execSQL("CREATE TABLE audio " + TABLE_COLUMNS);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private static int match(Uri uri) {
        int code = MATCHER.match(uri);
        if (code == UriMatcher.NO_MATCH) throw new IllegalArgumentException("Unknown Uri " + uri);
        return code;
    }

    private static String table(int code) {
        return code == VIDEO || code == VIDEO_ID ? "video" : "audio";
    }

    // The selection, restricted to the row's _id for a single-row Uri.
    private static String where(Uri uri, int code, String selection) {
        if (code != VIDEO_ID && code != AUDIO_ID) return selection;
        String id = "_id=" + ContentUris.parseId(uri);
        return selection == null || selection.isEmpty() ? id : id + " AND (" + selection + ")";
    }

    // Keeps only the known columns.
    private static ContentValues known(ContentValues values) {
        ContentValues out = new ContentValues();
        if (values != null)
            for (String key : values.keySet())
                if (COLUMNS.contains(key)) out.putObject(key, values.get(key));
        return out;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int code = match(uri);
        Cursor c = helper.getReadableDatabase().query(table(code), projection, where(uri, code, selection),
                selectionArgs, null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int code = match(uri);
        if (code != VIDEO && code != AUDIO) throw new IllegalArgumentException("Insert into a collection, not " + uri);
        ContentValues row = known(values);
        if (!row.containsKey("date_added")) row.put("date_added", System.currentTimeMillis() / 1000);
        long id = helper.getWritableDatabase().insert(table(code), null, row);
        if (id < 0) return null;
        Uri item = ContentUris.withAppendedId(uri, id);
        getContext().getContentResolver().notifyChange(item, null);
        return item;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int code = match(uri);
        int n = helper.getWritableDatabase().delete(table(code), where(uri, code, selection), selectionArgs);
        if (n > 0) getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int code = match(uri);
        ContentValues row = known(values);
        if (row.size() == 0) return 0;
        int n = helper.getWritableDatabase().update(table(code), row, where(uri, code, selection), selectionArgs);
        if (n > 0) getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }

    @Override
    public String getType(Uri uri) {
        // Always null here, whereas the system media provider returns a MIME type for each of its
        // collection and item Uris.
        return null;
    }
}
