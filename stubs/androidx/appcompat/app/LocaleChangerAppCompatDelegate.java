/*
 * Only attachBaseContext2 changes anything: it passes the context through
 * LocaleChanger.configureBaseContext before the wrapped delegate sees it, so the kept locale
 * reaches an activity only when it attaches through that method. The deprecated attachBaseContext
 * hands its context on unchanged. Every other method returns or does exactly what the wrapped
 * delegate does, so night mode, the action bar and the content view stay with it.
 */
package androidx.appcompat.app;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;

import com.franmontiel.localechanger.LocaleChanger;

/**
 * Stand-in for the LocaleChanger library's {@code androidx.appcompat.app.LocaleChangerAppCompatDelegate}
 * (com.franmontiel:LocaleChanger), which Maven Central does not serve here. It sits in this
 * package because AppCompatDelegate's constructor is package-private.
 * Wraps an activity's AppCompatDelegate (appcompat 1.3.1): every call goes to the wrapped
 * delegate, and the activity's base context gets the locale kept by {@link LocaleChanger}.
 */
public class LocaleChangerAppCompatDelegate extends AppCompatDelegate {
    private final AppCompatDelegate delegate;

    public LocaleChangerAppCompatDelegate(AppCompatDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public Context attachBaseContext2(Context context) {
        return delegate.attachBaseContext2(LocaleChanger.configureBaseContext(context));
    }

    @Override
    @SuppressWarnings("deprecation")
    public void attachBaseContext(Context context) {
        delegate.attachBaseContext(context);
    }

    @Override
    public ActionBar getSupportActionBar() {
        return delegate.getSupportActionBar();
    }

    @Override
    public void setSupportActionBar(Toolbar toolbar) {
        delegate.setSupportActionBar(toolbar);
    }

    @Override
    public MenuInflater getMenuInflater() {
        return delegate.getMenuInflater();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        delegate.onCreate(savedInstanceState);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        delegate.onPostCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        delegate.onConfigurationChanged(newConfig);
    }

    @Override
    public void onStart() {
        delegate.onStart();
    }

    @Override
    public void onStop() {
        delegate.onStop();
    }

    @Override
    public void onPostResume() {
        delegate.onPostResume();
    }

    @Override
    public void setTheme(int themeResId) {
        delegate.setTheme(themeResId);
    }

    @Override
    public <T extends View> T findViewById(int id) {
        return delegate.findViewById(id);
    }

    @Override
    public void setContentView(View v) {
        delegate.setContentView(v);
    }

    @Override
    public void setContentView(int resId) {
        delegate.setContentView(resId);
    }

    @Override
    public void setContentView(View v, ViewGroup.LayoutParams lp) {
        delegate.setContentView(v, lp);
    }

    @Override
    public void addContentView(View v, ViewGroup.LayoutParams lp) {
        delegate.addContentView(v, lp);
    }

    @Override
    public void setTitle(CharSequence title) {
        delegate.setTitle(title);
    }

    @Override
    public void invalidateOptionsMenu() {
        delegate.invalidateOptionsMenu();
    }

    @Override
    public void onDestroy() {
        delegate.onDestroy();
    }

    @Override
    public ActionBarDrawerToggle.Delegate getDrawerToggleDelegate() {
        return delegate.getDrawerToggleDelegate();
    }

    @Override
    public boolean requestWindowFeature(int featureId) {
        return delegate.requestWindowFeature(featureId);
    }

    @Override
    public boolean hasWindowFeature(int featureId) {
        return delegate.hasWindowFeature(featureId);
    }

    @Override
    public ActionMode startSupportActionMode(ActionMode.Callback callback) {
        return delegate.startSupportActionMode(callback);
    }

    @Override
    public void installViewFactory() {
        delegate.installViewFactory();
    }

    @Override
    public View createView(View parent, String name, Context context, AttributeSet attrs) {
        return delegate.createView(parent, name, context, attrs);
    }

    @Override
    public void setHandleNativeActionModesEnabled(boolean enabled) {
        delegate.setHandleNativeActionModesEnabled(enabled);
    }

    @Override
    public boolean isHandleNativeActionModesEnabled() {
        return delegate.isHandleNativeActionModesEnabled();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        delegate.onSaveInstanceState(outState);
    }

    @Override
    public boolean applyDayNight() {
        return delegate.applyDayNight();
    }

    @Override
    public void setLocalNightMode(int mode) {
        delegate.setLocalNightMode(mode);
    }

    @Override
    public int getLocalNightMode() {
        return delegate.getLocalNightMode();
    }
}
