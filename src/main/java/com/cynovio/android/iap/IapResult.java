package com.cynovio.android.iap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The outcome of an in-app purchase call: a code and a message.
 * <p>
 * Store results carry the normalized store response code (0 to 8, -1 to -3, 9999 when unknown),
 * purchase-server failures carry the server's result code, and the library's own failures carry
 * the codes below.
 */
public class IapResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_UNAVAILABLE = 2;
    public static final int ITEM_UNAVAILABLE = 4;
    public static final int DEVELOPER_ERROR = 5;
    public static final int USER_ID_NOT_REGISTERED = 8001;
    public static final int PRODUCT_NOT_ACTIVATED = 8002;
    public static final int PRODUCT_TYPE_NOT_SUPPORTED = 8003;
    public static final int JSON_PARSING_ERROR = 8004;
    public static final int NETWORK_ERROR = 8005;

    private final int code;
    @Nullable
    private final String message;

    public IapResult(int code, @Nullable String message) {
        this.code = code;
        this.message = message;
    }

    public boolean isSuccess() {
        return code == SUCCESS;
    }

    public int getCode() {
        return code;
    }

    @Nullable
    public String getMessage() {
        return message;
    }

    @NonNull
    @Override
    public String toString() {
        return "IapResult{code=" + code + ", message=" + message + "}";
    }
}
