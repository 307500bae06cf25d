/*
 * Reads the OAID through the MSA SDK's MdidSdkHelper and hands it to an MsaCallback.
 * getDeviceIds() first checks for the SDK's listener class and initializes nothing when
 * ClassChecker reports it absent. initSdk() registers a listener whose OnSupport forwards the
 * supplier's OAID to the callback. The integer that InitSdk returns is only logged; the OAID
 * itself reaches the caller only through the callback.
 */
package com.brisaria.gamesdk.identifier;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.brisaria.gamesdk.util.ClassChecker;

/**
 * MSA 获取OAID
 */
public class MsaIdentifier {
    /**
     * May be null; OnSupport then reads the OAID but does not forward it.
     */
    public MsaCallback source;

    public MsaIdentifier(MsaCallback source) {
        this.source = source;
    }

    public void getDeviceIds(Context cxt) {
        if(!ClassChecker.isHaveClass("com.bun.miitmdid.interfaces.IIdentifierListener")) {
            return;
        }

        // The returned code is only logged, so a failed initialization is not reported to the
        // callback.
        int result = this.initSdk(cxt);
        Log.d(getClass().getSimpleName(), "return value: " + String.valueOf(result));
    }

    public final int initSdk(Context cxt) {
        //注册监听并获取调用SDK返回值
        int errCode = MdidSdkHelper.InitSdk(cxt, true, new IIdentifierListener() {
            @Override
            public void OnSupport(boolean isSupport, IdSupplier _supplier) {
                // With no supplier there is no OAID to read, so the callback is not called.
                if (_supplier == null) {
                    return;
                }

                String oaid = _supplier.getOAID();
                if(source != null){
                    source.getOAID(oaid);
                }
            }
        });
        // This is the code InitSdk returns when the listener is registered; the OAID comes through
        // OnSupport, not through this value.
        return errCode;
    }

    /**
     * Msa get callback.
     */
    public interface MsaCallback {
        void getOAID(String oaid);
    }
}
