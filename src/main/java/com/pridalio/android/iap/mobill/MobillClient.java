package com.pridalio.android.iap.mobill;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.util.Validate;

import java.util.List;

/**
 * 모빌 서비스로의 접근을 하는 인터페이스로 상품 조회, 구매, 구매내역조회, 구매된 상품 소비 등의 기능을 사용할 수 있다.
 *
 */
public interface MobillClient {
    /**
     * {@link MobillClient} 빌더
     */
    public static class Builder {
        private String appKey;
        private String storeCode;
        private String packageName;
        /**
         * REAL applies unless setServiceZone is called, so the serviceZone check below only
         * catches an explicit null.
         */
        private ServiceZone serviceZone = ServiceZone.REAL;

        /**
         * 앱 키 설정
         *
         * @param appKey 앱 키
         * @return Builder
         */
        public Builder setAppKey(@NonNull String appKey) {
            this.appKey = appKey;
            return this;
        }

        /**
         * 스토어 코드 설정
         *
         * @param storeCode 스토어 코드
         * @return Builder
         */
        public Builder setStoreCode(@NonNull String storeCode) {
            this.storeCode = storeCode;
            return this;
        }

        /**
         * 패키지 이름 설정
         *
         * @param packageName 패키지 이름
         * @return Builder
         */
        public Builder setPackageName(@NonNull String packageName) {
            this.packageName = packageName;
            return this;
        }

        /**
         * 서비스 존 설정. 서비스 존을 설정하지 않을 경우 기본 값은 {@link ServiceZone#REAL}다.
         *
         * @param serviceZone 서비스 존
         * @return Builder
         */
        public Builder setServiceZone(@NonNull ServiceZone serviceZone) {
            // Passing null clears the REAL default and makes build() fail.
            this.serviceZone = serviceZone;
            return this;
        }

        /**
         * 모빌 클라이언트 생성
         *
         * @return {@link MobillClient} 객체
         */
        public MobillClient build() {
            // Each required string must be non-null and non-empty. The checks run in this order,
            // so the first missing value is the one reported.
            Validate.notNullOrEmpty(appKey, "App key cannot be null or empty.");
            Validate.notNullOrEmpty(storeCode, "Store code cannot be null or empty.");
            Validate.notNullOrEmpty(packageName, "Package name cannot be null or empty.");
            Validate.notNull(serviceZone, "Service zone cannot be null.");
            // The client is created only after every check passes. The builder keeps its fields,
            // so build() can be called again to get another client with the same settings.
            return new MobillClientImpl(appKey, storeCode, packageName, serviceZone);
        }
    }

    /**
     * 구매 가능한 상품 조회 결과를 통보 받기 위한 리스너
     */
    public interface ProductDetailsResponseListener {
        /**
         * 구매 가능한 상품 조회 결과를 통보 받는다.
         *
         * @param result         호출 결과
         * @param productDetails 구매가능한 상품 목록
         */
        void onProductDetailsResponse(@NonNull MobillResult result,
                                      @Nullable List<MobillProductDetails> productDetails);
    }

    /**
     * 티켓 구매 결제 완료 및 상품 지급 처리 결과를 통보 받기 위한 리스너
     */
    public interface VerifyResponseListener {
        /**
         * 티켓 구매 결제 완료 및 상품 지급 처리 결과를 통보 받는다.
         *
         * @param result   호출 결과
         * @param purchase 구매 결과
         */
        void onVerifyResponse(@NonNull MobillResult result, @Nullable MobillPurchase purchase);
    }

    /**
     * 활성 상태 또는 소비 가능한 상품의 구매 목록 조회 결과를 통보 받기 위한 리스너
     */
    public interface PurchasesResponseListener {
        /**
         * 상품의 구매 목록 조회 결과를 통보 받는다.
         *
         * @param result    호출 결과
         * @param purchases 상품의 구매 목록
         */
        void onPurchasesResponse(@NonNull MobillResult result, @Nullable List<MobillPurchase> purchases);
    }

    /**
     * 소비성 상품의 소비 처리 결과를 통보 받기 위한 리스너
     */
    public interface ConsumeResponseListener {
        /**
         * 소비성 상품의 소비 처리 결과를 통보 받는다.
         *
         * @param result 호출 결과
         */
        void onConsumeResponse(@NonNull MobillResult result);
    }

    /**
     * 구매상태 변경 처리 결과를 통보받기 위한 리스너
     */
    public interface ChangeStatusFinishedListener {
        /**
         * 구매 상태 변경 처리 결과 통보
         *
         * @param result 처리 결과
         */
        void onChangeStatusFinished(@NonNull MobillResult result);
    }

    /**
     * 구매예약 처리 결과를 통보받기 위한 리스너
     */
    public interface OnReserveFinishedListener {
        /**
         * 구매예약 처리 결과 통보
         *
         * @param result          처리 결과
         * @param reservationInfo 구매예약 응답정보
         */
        void onReserveFinished(@NonNull MobillResult result, @Nullable ReservationInfo reservationInfo);
    }

    /**
     * 구매 가능한 모든 상품에 대한 정보를 조회한다.
     * <p>
     * 이 메소드는 반드시 워커 스레드에서 호출해야 한다.
     *
     * @param redbeanDomain 레드빈 도메인 사용여부
     * @return 호출 결과
     * @throws MobillException Mobill 서비스 정의 에러가 발생했을 때 던져진다.
     */
    @WorkerThread
    @NonNull
    List<MobillProductDetails> queryProductDetails(boolean redbeanDomain) throws MobillException;

    /**
     * 구매 가능한 모든 상품에 대한 정보를 조회한다.
     * <p>
     * 이 메소드는 비동기로 호출하며 호출 결과를 리스너로 통보한다.
     *
     * @param listener 구매 가능한 상품 조회 콜백 리스너
     * @param redbeanDomain 레드빈 도메인 사용여부
     */
    void queryProductDetailsAsync(@NonNull ProductDetailsResponseListener listener, boolean redbeanDomain);

    /**
     * 티켓 구매 후 상품 구매에 대한 검증 및 상품 지급 처리를 요청한다.
     * <p>
     * 이 메소드는 반드시 워커 스레드에서 호출해야 한다.
     *
     * @param params 구매 검증 파라미터
     * @return 호출 결과
     * @throws MobillException Mobill 서비스 정의 에러가 발생했을 때 던져진다.
     */
    @WorkerThread
    @NonNull
    MobillPurchase verifyPurchase(@NonNull VerificationParams params) throws MobillException;

    /**
     * 티켓 구매 후 상품 구매에 대한 검증 및 상품 지급 처리를 요청한다.
     * <p>
     * 이 메소드는 비동기로 호출하며 호출 결과를 리스너로 통보한다.
     *
     * @param params   구매 검증 파라미터
     * @param listener 구매 검증 콜백 리스너
     */
    void verifyPurchaseAsync(@NonNull VerificationParams params, @NonNull VerifyResponseListener listener);

    /**
     * 활성화 상태인 구매 목록을 조회한다.
     * <p>
     * 이 메소드는 반드시 워커 스레드에서 호출해야 한다.
     *
     * @param accessToken access token
     * @return 호출 결과
     * @throws MobillException Mobill 서비스 정의 에러가 발생했을 때 던져진다.
     */
    @WorkerThread
    @NonNull
    List<MobillPurchase> queryActivatedPurchases(@NonNull String accessToken) throws MobillException;

    /**
     * 활성화 상태인 구매 목록을 조회한다.
     * <p>
     * 이 메소드는 비동기로 호출하며 호출 결과를 리스너로 통보한다.
     *
     * @param accessToken access token
     * @param listener    구매 목록 조회 콜백 리스너
     */
    void queryActivatedPurchasesAsync(@NonNull String accessToken, @NonNull PurchasesResponseListener listener);

    /**
     * 소비성 상품의 구매 목록을 조회한다.
     * <p>
     * 이 메소드는 반드시 워커 스레드에서 호출해야 한다.
     *
     * @param accessToken access token
     * @return 호출 결과
     * @throws MobillException Mobill 서비스 정의 에러가 발생했을 때 던져진다.
     */
    @WorkerThread
    @NonNull
    List<MobillPurchase> queryConsumablePurchases(@NonNull String accessToken) throws MobillException;

    /**
     * 소비성 상품의 구매 목록을 조회한다.
     * <p>
     * 이 메소드는 비동기로 호출하며 호출 결과를 리스너로 통보한다.
     *
     * @param accessToken access token
     * @param listener    구매 목록 조회 콜백 리스너
     */
    void queryConsumablePurchasesAsync(@NonNull String accessToken, @NonNull PurchasesResponseListener listener);

    /**
     * 선택한 구매건을 소비 처리한다.
     * <p>
     * 이 메소드는 반드시 워커 스레드에서 호출해야 한다.
     *
     * @param params 구매 소비 파라미터
     * @throws MobillException Mobill 서비스 정의 에러가 발생했을 때 던져진다.
     */
    @WorkerThread
    void consumePurchase(@NonNull ConsumptionParams params) throws MobillException;

    /**
     * 선택한 구매건을 소비 처리한다.
     * <p>
     * 이 메소드는 비동기로 호출하며 호출 결과를 리스너로 통보한다.
     *
     * @param params   구매 소비 파라미터
     * @param listener 구매 소비 콜백 리스너
     */
    void consumePurchaseAsync(@NonNull ConsumptionParams params, @NonNull ConsumeResponseListener listener);

    /**
     * 구매 상태를 변경한다.
     * <p>
     * 이 메소드는 반드시 워커 스레드에서 호출해야 한다.
     *
     * @param params 구매 상태 파라미터
     * @throws MobillException Mobill 서비스 정의 에러가 발생했을 때 던져진다.
     */
    @WorkerThread
    void changePurchaseStatus(@NonNull ChangeStatusParams params) throws MobillException;

    /**
     * 구매 상태를 변경한다.
     * <p>
     * 이 메소드는 비동기로 호출하며 호출 결과를 리스너로 통보한다.
     *
     * @param params 구매 상태 파라미터
     * @param listener 구매 상태 콜백 리스너
     */
    void changePurchaseStatusAsync(@NonNull ChangeStatusParams params, @NonNull ChangeStatusFinishedListener listener);

    /**
     * 구매예약을 처리한다.
     * <p>
     * 이 메소드는 반드시 워커 스레드에서 호출해야 한다.
     *
     * @param params 구매예약 요청 정보
     * @return 호출 결과
     * @throws MobillException Mobill 서비스 정의 에러가 발생했을 때 던져진다.
     */
    @WorkerThread
    @NonNull
    ReservationInfo reservePurchase(@NonNull ReservationParams params) throws MobillException;

    /**
     * 구매예약을 처리한다.
     * <p>
     * 이 메소드는 비동기로 호출하며 호출 결과를 리스너로 통보한다.
     *
     * @param params 구매예약 요청 정보
     * @param listener 호출 결과 전달 리스너
     */
    void reservePurchaseAsync(@NonNull ReservationParams params, @NonNull OnReserveFinishedListener listener);

    /**
     * 현재 클라이언트에 설정된 레드빈 도메인 활성화 여부를 반환한다.
     *
     * @return 레드빈 도메인 활성화 여부
     */
    boolean isEnabledAccelerationDomain();

    /**
     * 현재 클라이언트의 레드빈 도메인 활성화 여부를 설정한다.
     *
     * @param useAlternative 레드빈 도메인 사용 여부
     */
    void setEnabledAccelerationDomain(boolean useAlternative);

    /**
     * 앱 키를 반환한다.
     *
     * @return 앱 키
     */
    @NonNull
    String getAppKey();

    /**
     * 스토어 코드를 반환한다.
     *
     * @return 스토어 코드
     */
    @NonNull
    String getStoreCode();

    /**
     * 패키지 이름을 반환한다.
     *
     * @return 패키지 이름
     */
    @NonNull
    String getPackageName();

    /**
     * Mobill 서비스 접근에 대한 환경을 구분하기 위한 서비스 존을 반환한다.
     *
     * @return 서비스 존
     */
    @NonNull
    ServiceZone getServiceZone();
}
