/*
 * Reads the OAID on vivo devices from the system ID content provider and passes it to the
 * callback. supportOAID() checks a system property flag, and doGet() queries the provider. Any
 * failure is printed and the callback is not called.
 */
package com.brisaria.gamesdk.identifier;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.Objects;

/**
 * Gets the OAID on vivo devices.
 */
public class VivoOaidSource implements OaidSource {
    public Context context;

    public VivoOaidSource(Context context) {
        this.context = context;
    }

    @Override
    public void doGet(OaidCallback callback) {
        String cursorUri = "content://com.vivo.vms.IdProvider/IdentifierId/OAID";
        Uri uri = Uri.parse(cursorUri);
        try {
            // A null cursor makes requireNonNull throw; the outer catch handles it, like every
            // other query failure.
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            Objects.requireNonNull(cursor).moveToFirst();
            String oaid = cursor.getString(cursor.getColumnIndex("value"));
            cursor.close();
            // Only a non-empty value reaches the callback; an empty value is thrown and then
            // printed by the catch below.
            if (oaid != null && oaid.length() > 0) {
                callback.onOAIDGetComplete(oaid);
            } else {
                throw new RuntimeException("OAID query failed");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Whether the vivo system supports the OAID identifier service.
     *
     * @return true : supported, false : not supported.
     */
    @Override
    public boolean supportOAID() {
        // sysProperty returns "" when the property cannot be read through reflection, so that case
        // also yields false; only the exact value "1" counts as supported.
        String id = SystemUtils.sysProperty("persist.sys.identifierid.supported", "0");
        return id.equals("1");
    }
}
