/*
 * Binds the login layout: a scrolling root holding username, password and server address fields, a
 * sign-in button, a progress bar and two text views. The inflate overloads create the tree from
 * the login layout and hand the root to bind. bind looks up each id in turn and either returns a
 * binding with every field set or throws, naming the first missing view.
 */
package com.braribex.premium.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.braribex.premium.R;

/**
 * Instances are built only through bind, so every public field below refers to a view found in the
 * bound tree.
 */
public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton btnSignIn;

  @NonNull
  public final TextInputEditText etPassword;

  /**
   * The edit text of the server field; its TextInputLayout wrapper is held separately in
   * tilServerUrl.
   */
  @NonNull
  public final TextInputEditText etServerUrl;

  @NonNull
  public final TextInputEditText etUsername;

  @NonNull
  public final ProgressBar progressLogin;

  /**
   * The wrapper is held separately from etServerUrl, so wrapper-level state such as the hint or
   * error text can be set on it directly.
   */
  @NonNull
  public final TextInputLayout tilServerUrl;

  @NonNull
  public final TextView tvLoginError;

  @NonNull
  public final TextView tvToggleServer;

  private ActivityLoginBinding(@NonNull ScrollView rootView, @NonNull MaterialButton btnSignIn,
      @NonNull TextInputEditText etPassword, @NonNull TextInputEditText etServerUrl,
      @NonNull TextInputEditText etUsername, @NonNull ProgressBar progressLogin,
      @NonNull TextInputLayout tilServerUrl, @NonNull TextView tvLoginError,
      @NonNull TextView tvToggleServer) {
    this.rootView = rootView;
    this.btnSignIn = btnSignIn;
    this.etPassword = etPassword;
    this.etServerUrl = etServerUrl;
    this.etUsername = etUsername;
    this.progressLogin = progressLogin;
    this.tilServerUrl = tilServerUrl;
    this.tvLoginError = tvLoginError;
    this.tvToggleServer = tvToggleServer;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached; with no parent, the root's layout_ attributes are not turned into layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot true, inflate would return the parent rather than the ScrollView root, so
    // attaching is done by hand below; a null parent together with attachToParent true then throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return ActivityLoginBinding.bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Kept outside the labeled block so that, after a break, it still names the lookup that
    // failed.
    int id;
    missingId: {
      id = R.id.btnSignIn;
      MaterialButton btnSignIn = ViewBindings.findChildViewById(rootView, id);
      if (btnSignIn == null) {
        break missingId;
      }
      id = R.id.etPassword;
      TextInputEditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }
      id = R.id.etServerUrl;
      TextInputEditText etServerUrl = ViewBindings.findChildViewById(rootView, id);
      if (etServerUrl == null) {
        break missingId;
      }
      id = R.id.etUsername;
      TextInputEditText etUsername = ViewBindings.findChildViewById(rootView, id);
      if (etUsername == null) {
        break missingId;
      }
      id = R.id.progressLogin;
      ProgressBar progressLogin = ViewBindings.findChildViewById(rootView, id);
      if (progressLogin == null) {
        break missingId;
      }
      id = R.id.tilServerUrl;
      TextInputLayout tilServerUrl = ViewBindings.findChildViewById(rootView, id);
      if (tilServerUrl == null) {
        break missingId;
      }
      id = R.id.tvLoginError;
      TextView tvLoginError = ViewBindings.findChildViewById(rootView, id);
      if (tvLoginError == null) {
        break missingId;
      }
      id = R.id.tvToggleServer;
      TextView tvToggleServer = ViewBindings.findChildViewById(rootView, id);
      if (tvToggleServer == null) {
        break missingId;
      }
      // Reached only when every lookup found its view; the cast throws ClassCastException if the
      // root is not a ScrollView.
      return new ActivityLoginBinding((ScrollView) rootView, btnSignIn, etPassword, etServerUrl,
          etUsername, progressLogin, tilServerUrl, tvLoginError, tvToggleServer);
    }
    // Reached only through a break. getResourceName turns the failed id into its full resource
    // name, so the message identifies exactly which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
