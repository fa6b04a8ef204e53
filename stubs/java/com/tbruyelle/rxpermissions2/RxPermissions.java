// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2), which no registry serves: runtime
// permission requests as an Observable, asked through a headless fragment of the activity.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.AsyncSubject;

/**
 * Asks Android only for the permissions not yet granted and emits one combined true or false. Each
 * request gets its own request code, the index of its subject in the fragment's pending list,
 * unlike the library, which keeps one subject per permission.
 */
public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private final FragmentActivity activity;

    public RxPermissions(@NonNull FragmentActivity activity) {
        this.activity = activity;
    }

    /** Emits true once every permission is granted (asking Android for the missing ones), else false. */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.defer(() -> {
            List<String> missing = new ArrayList<>();
            for (String p : permissions) if (!isGranted(p)) missing.add(p);
            if (missing.isEmpty()) return Observable.just(true);
            return headless().ask(missing.toArray(new String[0]));
        });
    }

    public boolean isGranted(String permission) {
        return isGranted(activity, permission);
    }

    public boolean isGranted(FragmentActivity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private PermissionsFragment headless() {
        FragmentManager fm = activity.getSupportFragmentManager();
        PermissionsFragment f = (PermissionsFragment) fm.findFragmentByTag(TAG);
        if (f == null) {
            f = new PermissionsFragment();
            fm.beginTransaction().add(f, TAG).commitNowAllowingStateLoss();
        }
        return f;
    }

    /** Viewless fragment that asks for permissions and hands each answer to its waiting subject. */
    public static class PermissionsFragment extends Fragment {
        private final List<AsyncSubject<Boolean>> pending = new ArrayList<>();

        Observable<Boolean> ask(String[] permissions) {
            AsyncSubject<Boolean> subject = AsyncSubject.create();
            pending.add(subject);
            requestPermissions(permissions, pending.size() - 1);
            return subject;
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (requestCode < 0 || requestCode >= pending.size() || pending.get(requestCode) == null) return;
            boolean all = grantResults.length > 0;
            for (int r : grantResults) all &= r == PackageManager.PERMISSION_GRANTED;
            AsyncSubject<Boolean> subject = pending.set(requestCode, null);
            subject.onNext(all);
            subject.onComplete();
        }
    }
}
