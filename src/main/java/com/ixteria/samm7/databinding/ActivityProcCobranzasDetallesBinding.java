/*
 * Gives typed access to the three required children of the activity_proc_cobranzas_detalles
 * layout, whose root is a ConstraintLayout. inflate builds the tree and delegates to bind, which
 * looks up each child by id in a fixed order and only then constructs the binding. The first child
 * not found ends bind with a NullPointerException naming its id.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixteria.samm7.R;

public final class ActivityProcCobranzasDetallesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ListView ListaCobranzasDetallesCuotas;

  @NonNull
  public final Button btnProcCobranzasDetallesSalir;

  @NonNull
  public final TextView textView17;

  /**
   * Private and reached only through bind, once the list, the button and the text view have all
   * been found.
   */
  private ActivityProcCobranzasDetallesBinding(@NonNull ConstraintLayout rootView,
      @NonNull ListView ListaCobranzasDetallesCuotas,
      @NonNull Button btnProcCobranzasDetallesSalir, @NonNull TextView textView17) {
    this.rootView = rootView;
    this.ListaCobranzasDetallesCuotas = ListaCobranzasDetallesCuotas;
    this.btnProcCobranzasDetallesSalir = btnProcCobranzasDetallesSalir;
    this.textView17 = textView17;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProcCobranzasDetallesBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is neither attached nor given LayoutParams from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProcCobranzasDetallesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the root take LayoutParams for that parent;
    // with attachToParent true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.activity_proc_cobranzas_detalles, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProcCobranzasDetallesBinding bind(@NonNull View rootView) {
    // Any missing child view jumps to the error below with its id.
    int id;
    // id changes before each lookup so that after a break it identifies the failing view; with
    // only textView17 missing, the first two lookups pass and id ends as R.id.textView17.
    missingId: {
      id = R.id.ListaCobranzasDetallesCuotas;
      ListView ListaCobranzasDetallesCuotas = ViewBindings.findChildViewById(rootView, id);
      if (ListaCobranzasDetallesCuotas == null) {
        break missingId;
      }

      id = R.id.btnProcCobranzasDetallesSalir;
      Button btnProcCobranzasDetallesSalir = ViewBindings.findChildViewById(rootView, id);
      if (btnProcCobranzasDetallesSalir == null) {
        break missingId;
      }

      id = R.id.textView17;
      TextView textView17 = ViewBindings.findChildViewById(rootView, id);
      if (textView17 == null) {
        break missingId;
      }

      // The root is cast last, so a root that is not a ConstraintLayout fails with
      // ClassCastException only after all three children were found.
      return new ActivityProcCobranzasDetallesBinding((ConstraintLayout) rootView,
          ListaCobranzasDetallesCuotas, btnProcCobranzasDetallesSalir, textView17);
    }
    // The message carries the full resource name of whichever id was being searched when the break
    // happened.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
