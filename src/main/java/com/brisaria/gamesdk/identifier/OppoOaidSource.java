/*
 * Obtains the OUID from the HeyTap open-ID service on OPPO devices by binding to the service and
 * calling it over the OpenIdService binder interface. doGet() binds. onServiceConnected() passes
 * the binder to requestOuid(), which hashes this app's signing certificate and asks the service
 * for the ID. The callback is called only with a non-empty result. Every failure is only logged,
 * so on failure the caller never hears back. signatureHash is kept on the instance, so the first
 * requestOuid() call decides what later calls return.
 */
package com.brisaria.gamesdk.identifier;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;

import com.brisaria.gamesdk.aidl.OpenIdService;
import com.brisaria.gamesdk.util.GameLog;

import java.lang.reflect.Method;
import java.security.MessageDigest;

/**
 * OAID get oppo system OUID.
 */
public class OppoOaidSource implements OaidSource {
    /**
     * SHA-1 of this app's first signing certificate, as 40 lowercase hex characters, for example
     * "0a1b…"; it stays null until requestOuid first runs.
     */
    public String signatureHash;
    public Context context;

    public OppoOaidSource(Context context){
        this.context = context;
    }

    @Override
    public void doGet(OaidCallback callback) {
        final String action = "action.com.heytap.openid.OPEN_ID_SERVICE";
        final String targetPackage = "com.heytap.openid";
        Intent intent = new Intent(action);
        // An explicit component is set so the intent reaches only this package's IdentifyService.
        intent.setComponent(new ComponentName(targetPackage, "com.heytap.openid.IdentifyService"));

        try {
            // bindService returning false means the service could not be bound; the throw just
            // below turns that into a logged error, and no callback follows.
            if (!context.bindService(intent, new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    GameLog.showLogI("HeyTap IdentifyService connected");
                    try {
                        String ouid = requestOuid(service);
                        // A null or empty OUID is treated as a failure, so the callback only ever
                        // receives a non-empty ID.
                        if (ouid == null || ouid.length() == 0) {
                            throw new RuntimeException("HeyTap OUID get failed");
                        }
                        callback.onOAIDGetComplete(ouid);
                    } catch (Exception e) {
                        GameLog.showLogE(e.toString());
                    } finally {
                        // Unbinding in finally releases the connection after a single request,
                        // whether or not an ID was obtained.
                        context.unbindService(this);
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    GameLog.showLogI("HeyTap IdentifyService disconnected");
                }
            }, Context.BIND_AUTO_CREATE)) {
                throw new RuntimeException("HeyTap IdentifyService bind failed");
            }
        } catch (Exception e) {
            GameLog.showLogE(e.toString());
        }
    }

    /**
     * Whether the com.heytap.openid package is installed.
     *
     * @return true:exists   false:not installed
     */
    @Override
    public boolean supportOAID() {
        PackageInfo packageInfo;
        try {
            // getPackageInfo throws when the package is not installed; the catch maps that to null
            // and so to false.
            packageInfo = context.getPackageManager().getPackageInfo("com.heytap.openid", 0);
        } catch (Exception e) {
            packageInfo = null;
            GameLog.showLogE(e.toString());
        }
        return packageInfo != null;
    }

    // Only the call that computes the signature hash queries the service; later calls return null.
    public final String requestOuid(IBinder service) throws Exception {
        final String packageName = context.getPackageName();
        if (signatureHash == null) {
            PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            // Only the first signature is hashed; the package manager is asked for signatures, so
            // signatures[0] is expected to be present.
            byte[] signature = pi.signatures[0].toByteArray();
            MessageDigest digest = MessageDigest.getInstance("SHA1");
            byte[] finger = digest.digest(signature);

            StringBuilder builder = new StringBuilder();
            for (byte aFinger : finger) {
                // OR-ing in 0x100 makes toHexString always give three characters, and substring(1,
                // 3) keeps the last two. For example, byte 0x0A gives 0x10A, "10a" and then "0a";
                // byte -1 gives 0x1FF and then "ff".
                builder.append(Integer.toHexString((aFinger & 0xFF) | 0x100)
                        .substring(1, 3));
            }

            signatureHash = builder.toString();

            Class<?> stub = OpenIdService.OpenIdStub.class;
            // asInterface is invoked with a null receiver, so it must be a static method of
            // OpenIdStub taking an IBinder.
            Method method = stub.getDeclaredMethod("asInterface", IBinder.class);
            Object openIDService = method.invoke(null, service);

            if (openIDService == null) {
                throw new RuntimeException("IOpenID is null");
            }

            OpenIdService idService = (OpenIdService) openIDService;

            // The service identifies the caller by package name plus certificate hash; "OUID"
            // selects which ID type is returned.
            return idService.getSerID(packageName, signatureHash, "OUID");
        }
        return null;
    }
}
