/*
 * Runs a runtime permission request as an Observable. Permissions already granted are emitted at
 * once, and the rest go to a headless fragment added to the activity, whose result callback emits
 * one answer per permission and then completes. request folds those answers into one boolean. The
 * fragment is looked up by tag and reused, and it holds the emitter of the request it is waiting
 * on.
 */
package com.calvivik.m.commons.buscomponent.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions through a headless fragment of the (Fragment)Activity and emits
 * the answers. Permissions already granted are answered at once without asking.
 */
public class PermissionRequester {
    private static final String FRAGMENT_TAG = PermissionRequester.class.getName();
    private static final int REQUEST_CODE = 42;

    private final FragmentActivity activity;

    public PermissionRequester(Activity activity) {
        // The cast throws ClassCastException unless the activity is a FragmentActivity.
        this.activity = (FragmentActivity) activity;
    }

    /**
     * Emits true when every permission is granted, else false.
     */
    public Observable<Boolean> request(String... permissions) {
        // all emits false at the first denied answer, otherwise true on completion. With no
        // permissions it emits true.
        return requestEach(permissions).all(result -> result.granted).toObservable();
    }

    /**
     * Emits one result per permission, then completes.
     */
    public Observable<PermissionResult> requestEach(String... permissions) {
        // Nothing is checked or asked until the Observable is subscribed, and each subscription
        // checks and asks again.
        return Observable.create(emitter -> {
            List<String> pending = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                    // A permission that is already granted gets rationale false, since there is
                    // nothing to explain.
                    emitter.onNext(new PermissionResult(permission, true, false));
                } else {
                    pending.add(permission);
                }
            }
            if (pending.isEmpty()) {
                emitter.onComplete();
            } else {
                requestFragment().request(pending.toArray(new String[0]), emitter);
            }
        });
    }

    private RequestFragment requestFragment() {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        RequestFragment fragment = (RequestFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            // commitNow attaches the fragment at once, so requestPermissions runs on a fragment
            // that has been added.
            fragmentManager.beginTransaction().add(fragment, FRAGMENT_TAG).commitNow();
        }
        return fragment;
    }

    public static class RequestFragment extends Fragment {
        private ObservableEmitter<PermissionResult> emitter;

        void request(String[] permissions, ObservableEmitter<PermissionResult> emitter) {
            // Only one emitter is kept, and the result callback reports to whichever request set
            // it last.
            this.emitter = emitter;
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            // Callbacks with another request code, or that arrive after the emitter was cleared,
            // are ignored.
            if (requestCode != REQUEST_CODE || emitter == null) {
                return;
            }
            for (int i = 0; i < permissions.length; i++) {
                boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                emitter.onNext(new PermissionResult(permissions[i], granted,
                        !granted && shouldShowRequestPermissionRationale(permissions[i])));
            }
            emitter.onComplete();
            // Cleared so that a repeated callback cannot emit on a completed emitter.
            emitter = null;
        }
    }
}
