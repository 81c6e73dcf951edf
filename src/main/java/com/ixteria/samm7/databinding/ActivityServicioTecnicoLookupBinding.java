/*
 * Binds the four widgets of a search-and-pick layout (a close button, a list, a progress bar and a
 * search field) to final fields. The inflate overloads create the layout and pass its root to
 * bind. Bind looks up all four ids and either builds the instance or throws with the name of the
 * first absent id.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixteria.samm7.R;

/**
 * The private constructor means instances come only from bind, with every field set to a view that
 * was found.
 */
public final class ActivityServicioTecnicoLookupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnServicioLookupCerrar;

  @NonNull
  public final ListView listaServicioLookup;

  @NonNull
  public final ProgressBar progressServicioLookup;

  @NonNull
  public final EditText txtServicioLookupBuscar;

  private ActivityServicioTecnicoLookupBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnServicioLookupCerrar, @NonNull ListView listaServicioLookup,
      @NonNull ProgressBar progressServicioLookup, @NonNull EditText txtServicioLookupBuscar) {
    this.rootView = rootView;
    this.btnServicioLookupCerrar = btnServicioLookupCerrar;
    this.listaServicioLookup = listaServicioLookup;
    this.progressServicioLookup = progressServicioLookup;
    this.txtServicioLookupBuscar = txtServicioLookupBuscar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityServicioTecnicoLookupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityServicioTecnicoLookupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the layout root itself. Attaching is done by
    // hand so that bind gets that root and not parent. A true attachToParent needs a non-null
    // parent, or addView throws.
    View root = inflater.inflate(R.layout.activity_servicio_tecnico_lookup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityServicioTecnicoLookupBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      id = R.id.btnServicioLookupCerrar;
      Button btnServicioLookupCerrar = ViewBindings.findChildViewById(rootView, id);
      if (btnServicioLookupCerrar == null) {
        break missingId;
      }

      id = R.id.listaServicioLookup;
      ListView listaServicioLookup = ViewBindings.findChildViewById(rootView, id);
      if (listaServicioLookup == null) {
        break missingId;
      }

      id = R.id.progressServicioLookup;
      ProgressBar progressServicioLookup = ViewBindings.findChildViewById(rootView, id);
      if (progressServicioLookup == null) {
        break missingId;
      }

      id = R.id.txtServicioLookupBuscar;
      EditText txtServicioLookupBuscar = ViewBindings.findChildViewById(rootView, id);
      if (txtServicioLookupBuscar == null) {
        break missingId;
      }

      // All four lookups succeeded by this point. The cast requires the layout root to be a
      // LinearLayout; any other root type throws ClassCastException here.
      return new ActivityServicioTecnicoLookupBinding((LinearLayout) rootView,
          btnServicioLookupCerrar, listaServicioLookup, progressServicioLookup,
          txtServicioLookupBuscar);
    }
    // id still holds the resource whose lookup failed, and its resource name makes the exception
    // message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
