package com.pridalio.android.iap.google;

import android.content.Context;
import android.support.annotation.NonNull;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.iap.IapConfiguration;
import com.pridalio.android.iap.IapService;
import com.pridalio.android.util.Validate;

/**
 * Google IAP 서비스.
 * <p>
 * Google IAP 서비스 생성을 위해 빌더를 제공한다.
 *
 */
public abstract class GoogleIapService implements IapService {
    /**
     * Copies every setting from the configuration, so a null service zone there replaces the REAL
     * default and build() then rejects it.
     */
    static GoogleIapService newService(@NonNull IapConfiguration configuration) {
        // The context is passed through as given; build() checks only the app key, the listener
        // and the service zone.
        return new Builder(configuration.getContext())
                .setAppKey(configuration.getAppKey())
                .setPurchasesUpdatedListener(configuration.getPurchasesUpdatedListener())
                .setServiceZone(configuration.getServiceZone())
                .build();
    }

    /**
     * Google IAP 서비스 생성을 위한 빌더
     */
    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener purchasesUpdatedListener;
        private String appKey;
        private ServiceZone serviceZone;
    
        /**
         * 기본적으로 서비스 존은 {@link ServiceZone#REAL}로 설정된다.
         *
         * @param context 서비스 컨텍스트
         */
        public Builder(Context context) {
            this.context      = context;
            // REAL is the default, so build() fails on the zone only when setServiceZone was given
            // null.
            this.serviceZone = ServiceZone.REAL;
        }
    
        /**
         * 앱 키를 설정한다.
         *
         * @param appKey 앱 키
         * @return 빌더
         */
        public Builder setAppKey(@NonNull String appKey) {
            this.appKey = appKey;
            return this;
        }
    
        /**
         * 구매 결과 수신을 위한 리스너를 설정한다.
         *
         * @param listener 구매 결과 수신 리스너
         * @return 빌더
         */
        public Builder setPurchasesUpdatedListener(@NonNull PurchasesUpdatedListener listener) {
            this.purchasesUpdatedListener = listener;
            return this;
        }
    
        /**
         * 서비스 존을 설정한다.
         *
         * @param serviceZone 서비스 존
         * @return 빌더
         */
        public Builder setServiceZone(@NonNull ServiceZone serviceZone) {
            this.serviceZone = serviceZone;
            return this;
        }
    
        /**
         * 빌더를 통해 서비스 객체를 생성한다.
         *
         * @return IAP 서비스 객체
         */
        public GoogleIapService build() {
            // All three checks run before the implementation is created, so a half-configured
            // service is never returned.
            Validate.notNullOrEmpty(appKey, "App key cannot be null or empty.");
            Validate.notNull(purchasesUpdatedListener, "Purchases updated listener cannot be null.");
            Validate.notNull(serviceZone, "Service zone cannot be null.");
            return new GoogleIapServiceImpl(context, appKey, purchasesUpdatedListener, serviceZone);
        }
    }
    
}
