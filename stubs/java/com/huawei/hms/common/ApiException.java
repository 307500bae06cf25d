// Part of the Huawei HMS stand-in (see com.huawei.hmf.tasks.Task): a failed HMS call and its status.
package com.huawei.hms.common;

import com.huawei.hms.support.api.client.Status;

public class ApiException extends Exception {
    protected final Status status;

    public ApiException(Status status) {
        super(status.getStatusCode() + ": " + status.getErrorString());
        this.status = status;
    }

    public int getStatusCode() {
        return status.getStatusCode();
    }
}
