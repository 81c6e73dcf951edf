/*
 * Gives typed access to a layout whose root is a DrawerLayout. The inflate methods build the view
 * tree and pass its root to bind. bind finds each required child by id, wraps the nested app bar
 * in its own binding object, and creates an instance only when every lookup succeeds.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.navigation.NavigationView;
import com.ixteria.samm7.R;

public final class ActivityPerfilBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final AppBarPerfilBinding appBarPerfil;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final NavigationView navView;

  /**
   * Private, so bind is the only way to get an instance; rootView and drawerLayout always receive
   * the same object.
   */
  private ActivityPerfilBinding(@NonNull DrawerLayout rootView,
      @NonNull AppBarPerfilBinding appBarPerfil, @NonNull DrawerLayout drawerLayout,
      @NonNull NavigationView navView) {
    this.rootView = rootView;
    this.appBarPerfil = appBarPerfil;
    this.drawerLayout = drawerLayout;
    this.navView = navView;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPerfilBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPerfilBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params for the root without
    // attaching it; the separate addView means attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_perfil, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPerfilBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.app_bar_perfil;
      View appBarPerfil = ViewBindings.findChildViewById(rootView, id);
      if (appBarPerfil == null) {
        break missingId;
      }
      // The included app bar is bound by its own bind, which can throw its own missing-view
      // exception before nav_view is checked.
      AppBarPerfilBinding binding_appBarPerfil = AppBarPerfilBinding.bind(appBarPerfil);

      // The root itself is the drawer, so no lookup is done and id keeps the app bar id; a root of
      // any other type throws ClassCastException here.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.nav_view;
      NavigationView navView = ViewBindings.findChildViewById(rootView, id);
      if (navView == null) {
        break missingId;
      }

      return new ActivityPerfilBinding((DrawerLayout) rootView, binding_appBarPerfil, drawerLayout,
          navView);
    }
    // id still holds the lookup that failed; if nav_view is absent, the message ends with its full
    // resource name, such as com.ixteria.samm7:id/nav_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
