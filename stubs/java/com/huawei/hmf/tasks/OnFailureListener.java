// Part of the Huawei HMS stand-in (see Task).
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
