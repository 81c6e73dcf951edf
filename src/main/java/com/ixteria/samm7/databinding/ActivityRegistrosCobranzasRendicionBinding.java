/*
 * Maps the activity_registros_cobranzas_rendicion layout onto seven typed fields: a list, a close
 * button, a search box, two labels and two linear containers. Inflation and binding are split as
 * usual: inflate creates the tree, and bind checks each required child by id before building the
 * instance. The first absent view stops the checks and becomes a NullPointerException whose
 * message carries that view's resource name. The object only holds references, so all reads and
 * writes of the views go through these fields on the caller's thread.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixteria.samm7.R;

public final class ActivityRegistrosCobranzasRendicionBinding implements ViewBinding {
  /**
   * The ConstraintLayout the layout inflates to; getRoot hands back this same object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Field keeps the capital initial used by the layout id, unlike the other fields.
   */
  @NonNull
  public final ListView ListaRegistrosCobranzas;

  @NonNull
  public final Button btnHistorialCobranzasBotonCerrar;

  @NonNull
  public final LinearLayout headerCobranzasPro;

  @NonNull
  public final TextView lblCantidadCobranzasActivas;

  @NonNull
  public final LinearLayout linearLayout13;

  @NonNull
  public final TextView textView31;

  @NonNull
  public final EditText txtBuscarCobranzas;

  /**
   * Only bind calls this, after every lookup returned a non-null view.
   */
  private ActivityRegistrosCobranzasRendicionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ListView ListaRegistrosCobranzas,
      @NonNull Button btnHistorialCobranzasBotonCerrar,
      @NonNull LinearLayout headerCobranzasPro, @NonNull TextView lblCantidadCobranzasActivas,
      @NonNull LinearLayout linearLayout13, @NonNull TextView textView31,
      @NonNull EditText txtBuscarCobranzas) {
    this.rootView = rootView;
    this.ListaRegistrosCobranzas = ListaRegistrosCobranzas;
    this.btnHistorialCobranzasBotonCerrar = btnHistorialCobranzasBotonCerrar;
    this.headerCobranzasPro = headerCobranzasPro;
    this.lblCantidadCobranzasActivas = lblCantidadCobranzasActivas;
    this.linearLayout13 = linearLayout13;
    this.textView31 = textView31;
    this.txtBuscarCobranzas = txtBuscarCobranzas;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegistrosCobranzasRendicionBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Delegates with no parent, so no layout parameters come from a container and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegistrosCobranzasRendicionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false makes the returned view the layout root, which is what
    // bind must receive.
    View root = inflater.inflate(R.layout.activity_registros_cobranzas_rendicion, parent, false);
    // When attachToParent is true, parent must not be null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegistrosCobranzasRendicionBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block with its id, which is reported below.
    int id;
    // Lookups run in field order and each overwrites id first; if only txtBuscarCobranzas is
    // absent, six views are found, then the break leaves its id for the message.
    missingId: {
      id = R.id.ListaRegistrosCobranzas;
      ListView ListaRegistrosCobranzas = ViewBindings.findChildViewById(rootView, id);
      if (ListaRegistrosCobranzas == null) {
        break missingId;
      }

      id = R.id.btnHistorialCobranzasBotonCerrar;
      Button btnHistorialCobranzasBotonCerrar = ViewBindings.findChildViewById(rootView, id);
      if (btnHistorialCobranzasBotonCerrar == null) {
        break missingId;
      }

      id = R.id.headerCobranzasPro;
      LinearLayout headerCobranzasPro = ViewBindings.findChildViewById(rootView, id);
      if (headerCobranzasPro == null) {
        break missingId;
      }

      id = R.id.lblCantidadCobranzasActivas;
      TextView lblCantidadCobranzasActivas = ViewBindings.findChildViewById(rootView, id);
      if (lblCantidadCobranzasActivas == null) {
        break missingId;
      }

      id = R.id.linearLayout13;
      LinearLayout linearLayout13 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout13 == null) {
        break missingId;
      }

      id = R.id.textView31;
      TextView textView31 = ViewBindings.findChildViewById(rootView, id);
      if (textView31 == null) {
        break missingId;
      }

      id = R.id.txtBuscarCobranzas;
      EditText txtBuscarCobranzas = ViewBindings.findChildViewById(rootView, id);
      if (txtBuscarCobranzas == null) {
        break missingId;
      }

      // Casting requires the inflated root to be a ConstraintLayout; a different root type throws
      // ClassCastException here.
      return new ActivityRegistrosCobranzasRendicionBinding((ConstraintLayout) rootView,
          ListaRegistrosCobranzas, btnHistorialCobranzasBotonCerrar, headerCobranzasPro,
          lblCantidadCobranzasActivas, linearLayout13, textView31, txtBuscarCobranzas);
    }
    // The numeric id is resolved back to its name so the exception text identifies the layout
    // entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
