package com.arcsoft.homelink;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.pm.ProviderInfo;
import android.net.Uri;

import com.arcsoft.homelink.database.DatabaseContentProvider;
import com.arcsoft.homelink.database.DeviceGroupEntry;
import com.arcsoft.homelink.database.EventVideoEntry;
import com.arcsoft.homelink.database.FileDatabaseHelper;
import com.arcsoft.homelink.database.PeerEntry;
import com.arcsoft.homelink.database.RecordVideoEntry;

import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;

public class LinkDataProvider extends DatabaseContentProvider {
    /**
     * CONTENT_URI: base URI of this provider. Each table URI below is formed
     * by appending the table path to it (withAppendedPath).
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.loosafe17see.ali.provider.data");


    /**
     * Table URIs of the provider
     */
    public static final Uri PEERS_URI = Uri.withAppendedPath(CONTENT_URI,"peers");
    public static final Uri MVPS_URI = Uri.withAppendedPath(CONTENT_URI,"mvps");
    public static final Uri RECORD_VIDEOS_URI = Uri.withAppendedPath(CONTENT_URI,"recordvideos");
    public static final Uri EVENT_VIDEOS_URI = Uri.withAppendedPath(CONTENT_URI,"eventvideos");
    public static final Uri DEVICE_GROUPS_URI = Uri.withAppendedPath(CONTENT_URI,"devicegroups");



    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(context, info);
        // applyBatch below reads databaseHelper, so this helper has to be set before any batch can
        // run.
        setDatabaseHelper(new FileDatabaseHelper(getContext()));
        // This authority has to match CONTENT_URI and the authority string callers pass to
        // applyBatch. Only peers, recordvideos, eventvideos and devicegroups get mappings here.
        addMapping("com.loosafe17see.ali.provider.data", "peers",
                "vnd.cooliris.picasa.peers", PeerEntry.SCHEMA, "peerid");
        addMapping("com.loosafe17see.ali.provider.data", "recordvideos",
                "vnd.cooliris.picasa.recordvideos", RecordVideoEntry.SCHEMA, "macid");
        addMapping("com.loosafe17see.ali.provider.data", "eventvideos",
                "vnd.cooliris.picasa.eventvideos", EventVideoEntry.SCHEMA, "did");
        addMapping("com.loosafe17see.ali.provider.data", "devicegroups",
                "vnd.cooliris.picasa.devicegroups", DeviceGroupEntry.SCHEMA, null);

    }

    /**
     * Runs all operations of the batch inside one database transaction, so
     * that multiple insert/delete/update operations are applied together.
     */
    @Override
    public ContentProviderResult[] applyBatch(final ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        final SQLiteDatabase db = databaseHelper.getDatabase();
        db.beginTransaction();
        try {
            ContentProviderResult[] results = super.applyBatch(operations);
            // This line is reached only if every operation succeeded. An exception skips it, so
            // endTransaction below rolls back the whole batch.
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }

    }



}
