/*
 * Boots the Unity plugin in three steps: it registers the core actions with UnityActionRegistry,
 * reports the given activity to ActivityLifecycleTracker as started, and then tries to start the
 * logger and IAP modules. Those modules are reached only by class name through Reflect, so a
 * module that is absent produces a warning rather than stopping startup.
 */
package com.pridalio.android.unity.core;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.pridalio.android.application.ActivityLifecycleTracker;
import com.pridalio.android.unity.core.actions.GetUserIdCoreAction;
import com.pridalio.android.unity.core.actions.InitializeCoreAction;
import com.pridalio.android.unity.core.actions.IsDebugModeCoreAction;
import com.pridalio.android.unity.core.actions.SetDebugModeCoreAction;
import com.pridalio.android.unity.core.actions.SetOptionalPoliciesCoreAction;
import com.pridalio.android.unity.core.actions.SetUserIdCoreAction;
import com.pridalio.android.util.Reflect;

/**
 * Action을 모두 등록하고, 플러그인을 초기화한다.
 */
class ToastUnityCore {
    private static final String TAG = "ToastUnityCore";

    /**
     * Named as strings rather than imported, so this class has no compile-time reference to these
     * modules.
     */
    private static final String TOAST_UNITY_LOGGER_CLASS = "com.pridalio.android.unity.logger.ToastUnityLogger";
    private static final String TOAST_UNITY_IAP_CLASS = "com.pridalio.android.unity.iap.ToastUnityIap";

    static void initialize(@NonNull Activity activity) {
        UnityActionRegistry.registerAction(new InitializeCoreAction());
        UnityActionRegistry.registerAction(new GetUserIdCoreAction());
        UnityActionRegistry.registerAction(new SetUserIdCoreAction());
        UnityActionRegistry.registerAction(new IsDebugModeCoreAction());
        UnityActionRegistry.registerAction(new SetDebugModeCoreAction());
        UnityActionRegistry.registerAction(new SetOptionalPoliciesCoreAction());

        ActivityLifecycleTracker.onActivityStarted(activity);

        // Each module goes through its own try block, so if the logger fails, the IAP module is
        // still attempted.
        initialize(TOAST_UNITY_LOGGER_CLASS);
        initialize(TOAST_UNITY_IAP_CLASS);
    }

    private static void initialize(String className) {
        try {
            Reflect.invokeStatic(className, "initialize");
        } catch (Exception e) {
            UnityLog.w(TAG, String.format("Fail to load %s class. If you want to use a module that includes this class, check your dependencies. (caused by %s)",
                    className, e.getClass().getName()));
        }
    }
}
