/*
 * Binds the splash screen's inflated layout to typed references: the root plus four text views,
 * each looked up once and kept in final fields. The inflate methods build the view tree and pass
 * its root to bind, which checks that every required child exists before building the object.
 */
package pro.zaldetra.m1.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pro.zaldetra.m1.R;

/**
 * Instances come only from bind, so a binding never holds a null view.
 */
public final class ActivitySplashBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final TextView splashTitle;
  public final TextView splashSubtitle;
  public final TextView splashDomain;
  public final TextView splashVersion;

  private ActivitySplashBinding(RelativeLayout rootView, TextView splashTitle,
      TextView splashSubtitle, TextView splashDomain, TextView splashVersion) {
    this.rootView = rootView;
    this.splashTitle = splashTitle;
    this.splashSubtitle = splashSubtitle;
    this.splashDomain = splashDomain;
    this.splashVersion = splashVersion;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static ActivitySplashBinding inflate(LayoutInflater inflater) {
    // Inflates with no parent, so the root is not attached and gets no parent layout params.
    return inflate(inflater, null, false);
  }

  public static ActivitySplashBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing false and adding the view by hand keeps the root returned from inflate, so bind sees
    // the layout root. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static ActivitySplashBinding bind(View rootView) {
    // id tracks the view being looked up so a missing one can be reported by name
    int id = R.id.splashDomain;
    TextView splashDomain = ViewBindings.findChildViewById(rootView, id);
    if (splashDomain != null) {
      id = R.id.splashSubtitle;
      TextView splashSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (splashSubtitle != null) {
        id = R.id.splashTitle;
        TextView splashTitle = ViewBindings.findChildViewById(rootView, id);
        if (splashTitle != null) {
          id = R.id.splashVersion;
          TextView splashVersion = ViewBindings.findChildViewById(rootView, id);
          if (splashVersion != null) {
            // The cast needs the layout root to be a RelativeLayout, or it throws
            // ClassCastException.
            return new ActivitySplashBinding((RelativeLayout) rootView,
                splashTitle, splashSubtitle, splashDomain, splashVersion);
          }
        }
      }
    }
    // Reached only when a lookup returned null. Here id still holds the first view not found: if
    // splashDomain exists but splashSubtitle does not, the message names splashSubtitle.
    String resourceName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
