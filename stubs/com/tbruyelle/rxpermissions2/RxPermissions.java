package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.FragmentActivity;

import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Stand-in for RxPermissions (not served by any registry here): runtime permission requests
 * through the activity's result registry, answered as RxJava 2 Observables.
 */
public class RxPermissions {

    private final FragmentActivity activity;
    private final ActivityResultLauncher<String[]> launcher;
    private ObservableEmitter<Permission> pending;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
        launcher = activity.getActivityResultRegistry().register("rxpermissions",
                new ActivityResultContracts.RequestMultiplePermissions(),
                new ActivityResultCallback<Map<String, Boolean>>() {
                    @Override
                    public void onActivityResult(Map<String, Boolean> result) {
                        onResult(result);
                    }
                });
    }

    public boolean isGranted(String permission) {
        return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks the system for all the permissions at once and emits one Permission: granted when all
     * were granted, with the rationale flag when any refused one should show a rationale.
     */
    public Observable<Permission> requestEachCombined(final String... permissions) {
        return Observable.create(new ObservableOnSubscribe<Permission>() {
            @Override
            public void subscribe(ObservableEmitter<Permission> emitter) {
                pending = emitter;
                launcher.launch(permissions);
            }
        });
    }

    private void onResult(Map<String, Boolean> result) {
        ObservableEmitter<Permission> emitter = pending;
        pending = null;
        if (emitter == null) {
            return;
        }
        boolean granted = !result.isEmpty();
        boolean rationale = false;
        for (Map.Entry<String, Boolean> entry : result.entrySet()) {
            if (!entry.getValue()) {
                granted = false;
                rationale |= activity.shouldShowRequestPermissionRationale(entry.getKey());
            }
        }
        emitter.onNext(new Permission(TextUtils.join(", ", result.keySet()), granted, rationale));
        emitter.onComplete();
    }
}
