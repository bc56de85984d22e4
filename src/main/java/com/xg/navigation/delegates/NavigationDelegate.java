/*
 * Base behaviour for native navigation screens: it exposes the enclosing parent fragment, reads
 * two identifiers from the fragment arguments, and handles back when this fragment is at the root.
 * With more than one back-stack entry it leaves back to default handling. Otherwise a first press
 * arms a two-second window and shows a toast, and a second press inside that window finishes the
 * activity and ends the process half a second later.
 */
package com.xg.navigation.delegates;

import android.os.Bundle;
import android.widget.Toast;

import com.xg.navigation.NavigationApplication;

import io.reactivex.Observable;
import io.reactivex.Observer;

import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public abstract class NavigationDelegate extends PermissionCheckerDelegate {
    /**
     * Time of the last armed back press in ms; because it starts at 0, the first press always
     * falls outside the window.
     */
    private long TOUCH_TIME = 0;
    private static final long WAIT_TIME = 2000L;

    /**
     * Unchecked cast to whatever type the caller expects, so a mismatch fails at the call site
     * with ClassCastException; a top-level fragment yields null.
     */
    @SuppressWarnings("unchecked")
    public <T extends BaseDelegate> T getParentDelegate() {
        return (T) getParentFragment();
    }

    @Override
    public boolean onBackPressedSupport() {
        //获取栈顶的元素个数
        if (getFragmentManager().getBackStackEntryCount() > 1) {
            return false;
        } else {
            final long WAIT_EXIT_TIME = 500L;
            // Example: a press at 10,000 ms arms the window; a press at 11,500 (1,500 < 2,000)
            // exits, but one at 12,500 re-arms instead.
            if (System.currentTimeMillis() - TOUCH_TIME < WAIT_TIME) {
                getActivity().finish();
                Observable.timer(WAIT_EXIT_TIME, TimeUnit.MILLISECONDS).subscribe(new Observer<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        exitProcess(aLong);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    public void exitProcess(Long longTag) {
                        System.exit(0);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
            } else {
                TOUCH_TIME = System.currentTimeMillis();
                Toast.makeText(NavigationApplication.instance, "双击退出程序", Toast.LENGTH_LONG).show();
            }
            return true;
        }
    }

    /**
     * Returns an empty string when there are no arguments, but null when arguments exist without
     * the key, as Bundle.getString does.
     */
    public String getJsId(){
        Bundle arguments = getArguments();
        if(arguments == null){
            return "";
        }
        return arguments.getString("uniqueId");
    }

    public String getNativeId(){
        Bundle arguments = getArguments();
        if(arguments == null){
            return "";
        }
        return arguments.getString("ReactNativeNavigationIdAutoBind");
    }
}
