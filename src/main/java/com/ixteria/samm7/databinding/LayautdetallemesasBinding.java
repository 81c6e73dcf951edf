/*
 * Connects the layautdetallemesas layout to code: it inflates or accepts a tree rooted at a
 * MaterialCardView, looks up eleven TextViews by id and keeps them as final public fields. The
 * inflate overloads feed into bind, which is the sole caller of the private constructor, so an
 * instance exists only once all eleven views were found. Each binding wraps only its own tree and
 * shares no state.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.ixteria.samm7.R;

public final class LayautdetallemesasBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Field names join the id's parts without underscores, and the id for
   * PEDIDOSG2DetalleMesaPRECIOFINAL is PEDIDOSG2_detalle_mesa_PRECIO_FINAL, with an extra
   * underscore before FINAL, so search the layouts by id, not by field name.
   */
  @NonNull
  public final TextView PEDIDOSG2DetalleMesaCANTIDAD;

  @NonNull
  public final TextView PEDIDOSG2DetalleMesaCODIGO;

  @NonNull
  public final TextView PEDIDOSG2DetalleMesaDESCRIPCION;

  @NonNull
  public final TextView PEDIDOSG2DetalleMesaHORA;

  @NonNull
  public final TextView PEDIDOSG2DetalleMesaIDENTIFICADOR;

  @NonNull
  public final TextView PEDIDOSG2DetalleMesaNUMERO;

  @NonNull
  public final TextView PEDIDOSG2DetalleMesaOBSERVACIONES;

  @NonNull
  public final TextView PEDIDOSG2DetalleMesaPRECIO;

  /**
   * PRECIO, PRECIO2 and PRECIO3 are three distinct ids, and bind requires each of them, so
   * removing any one from the layout makes bind throw.
   */
  @NonNull
  public final TextView PEDIDOSG2DetalleMesaPRECIO2;

  @NonNull
  public final TextView PEDIDOSG2DetalleMesaPRECIO3;

  @NonNull
  public final TextView PEDIDOSG2DetalleMesaPRECIOFINAL;

  /**
   * Stores references without checks; bind has already found every view.
   */
  private LayautdetallemesasBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView PEDIDOSG2DetalleMesaCANTIDAD, @NonNull TextView PEDIDOSG2DetalleMesaCODIGO,
      @NonNull TextView PEDIDOSG2DetalleMesaDESCRIPCION,
      @NonNull TextView PEDIDOSG2DetalleMesaHORA,
      @NonNull TextView PEDIDOSG2DetalleMesaIDENTIFICADOR,
      @NonNull TextView PEDIDOSG2DetalleMesaNUMERO,
      @NonNull TextView PEDIDOSG2DetalleMesaOBSERVACIONES,
      @NonNull TextView PEDIDOSG2DetalleMesaPRECIO, @NonNull TextView PEDIDOSG2DetalleMesaPRECIO2,
      @NonNull TextView PEDIDOSG2DetalleMesaPRECIO3,
      @NonNull TextView PEDIDOSG2DetalleMesaPRECIOFINAL) {
    this.rootView = rootView;
    this.PEDIDOSG2DetalleMesaCANTIDAD = PEDIDOSG2DetalleMesaCANTIDAD;
    this.PEDIDOSG2DetalleMesaCODIGO = PEDIDOSG2DetalleMesaCODIGO;
    this.PEDIDOSG2DetalleMesaDESCRIPCION = PEDIDOSG2DetalleMesaDESCRIPCION;
    this.PEDIDOSG2DetalleMesaHORA = PEDIDOSG2DetalleMesaHORA;
    this.PEDIDOSG2DetalleMesaIDENTIFICADOR = PEDIDOSG2DetalleMesaIDENTIFICADOR;
    this.PEDIDOSG2DetalleMesaNUMERO = PEDIDOSG2DetalleMesaNUMERO;
    this.PEDIDOSG2DetalleMesaOBSERVACIONES = PEDIDOSG2DetalleMesaOBSERVACIONES;
    this.PEDIDOSG2DetalleMesaPRECIO = PEDIDOSG2DetalleMesaPRECIO;
    this.PEDIDOSG2DetalleMesaPRECIO2 = PEDIDOSG2DetalleMesaPRECIO2;
    this.PEDIDOSG2DetalleMesaPRECIO3 = PEDIDOSG2DetalleMesaPRECIO3;
    this.PEDIDOSG2DetalleMesaPRECIOFINAL = PEDIDOSG2DetalleMesaPRECIOFINAL;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayautdetallemesasBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the card gets no container layout params and stays detached until the caller
    // adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayautdetallemesasBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with false yields layout params for that container but returns the
    // card itself, never the parent, which is what bind needs. The card is attached in a separate
    // step, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.layautdetallemesas, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Usable on a tree inflated elsewhere, but its root must be a MaterialCardView or the cast at
   * construction throws ClassCastException.
   */
  @NonNull
  public static LayautdetallemesasBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // The eleven lookups run in field order and id is set before each one, so a break leaves id on
    // the first failing lookup. For example, with CANTIDAD, CODIGO and DESCRIPCION present and
    // HORA absent, the fourth check breaks and the message names PEDIDOSG2_detalle_mesa_HORA.
    missingId: {
      id = R.id.PEDIDOSG2_detalle_mesa_CANTIDAD;
      // findChildViewById looks beneath rootView and returns null when no view there has the id.
      TextView PEDIDOSG2DetalleMesaCANTIDAD = ViewBindings.findChildViewById(rootView, id);
      if (PEDIDOSG2DetalleMesaCANTIDAD == null) {
        break missingId;
      }

      id = R.id.PEDIDOSG2_detalle_mesa_CODIGO;
      TextView PEDIDOSG2DetalleMesaCODIGO = ViewBindings.findChildViewById(rootView, id);
      if (PEDIDOSG2DetalleMesaCODIGO == null) {
        break missingId;
      }

      id = R.id.PEDIDOSG2_detalle_mesa_DESCRIPCION;
      TextView PEDIDOSG2DetalleMesaDESCRIPCION = ViewBindings.findChildViewById(rootView, id);
      if (PEDIDOSG2DetalleMesaDESCRIPCION == null) {
        break missingId;
      }

      id = R.id.PEDIDOSG2_detalle_mesa_HORA;
      TextView PEDIDOSG2DetalleMesaHORA = ViewBindings.findChildViewById(rootView, id);
      if (PEDIDOSG2DetalleMesaHORA == null) {
        break missingId;
      }

      id = R.id.PEDIDOSG2_detalle_mesa_IDENTIFICADOR;
      TextView PEDIDOSG2DetalleMesaIDENTIFICADOR = ViewBindings.findChildViewById(rootView, id);
      if (PEDIDOSG2DetalleMesaIDENTIFICADOR == null) {
        break missingId;
      }

      id = R.id.PEDIDOSG2_detalle_mesa_NUMERO;
      TextView PEDIDOSG2DetalleMesaNUMERO = ViewBindings.findChildViewById(rootView, id);
      if (PEDIDOSG2DetalleMesaNUMERO == null) {
        break missingId;
      }

      id = R.id.PEDIDOSG2_detalle_mesa_OBSERVACIONES;
      TextView PEDIDOSG2DetalleMesaOBSERVACIONES = ViewBindings.findChildViewById(rootView, id);
      if (PEDIDOSG2DetalleMesaOBSERVACIONES == null) {
        break missingId;
      }

      id = R.id.PEDIDOSG2_detalle_mesa_PRECIO;
      TextView PEDIDOSG2DetalleMesaPRECIO = ViewBindings.findChildViewById(rootView, id);
      if (PEDIDOSG2DetalleMesaPRECIO == null) {
        break missingId;
      }

      id = R.id.PEDIDOSG2_detalle_mesa_PRECIO2;
      TextView PEDIDOSG2DetalleMesaPRECIO2 = ViewBindings.findChildViewById(rootView, id);
      if (PEDIDOSG2DetalleMesaPRECIO2 == null) {
        break missingId;
      }

      id = R.id.PEDIDOSG2_detalle_mesa_PRECIO3;
      TextView PEDIDOSG2DetalleMesaPRECIO3 = ViewBindings.findChildViewById(rootView, id);
      if (PEDIDOSG2DetalleMesaPRECIO3 == null) {
        break missingId;
      }

      id = R.id.PEDIDOSG2_detalle_mesa_PRECIO_FINAL;
      TextView PEDIDOSG2DetalleMesaPRECIOFINAL = ViewBindings.findChildViewById(rootView, id);
      if (PEDIDOSG2DetalleMesaPRECIOFINAL == null) {
        break missingId;
      }

      // Reached only when every lookup returned a view.
      return new LayautdetallemesasBinding((MaterialCardView) rootView,
          PEDIDOSG2DetalleMesaCANTIDAD, PEDIDOSG2DetalleMesaCODIGO, PEDIDOSG2DetalleMesaDESCRIPCION,
          PEDIDOSG2DetalleMesaHORA, PEDIDOSG2DetalleMesaIDENTIFICADOR,
          PEDIDOSG2DetalleMesaNUMERO, PEDIDOSG2DetalleMesaOBSERVACIONES, PEDIDOSG2DetalleMesaPRECIO,
          PEDIDOSG2DetalleMesaPRECIO2, PEDIDOSG2DetalleMesaPRECIO3, PEDIDOSG2DetalleMesaPRECIOFINAL);
    }
    // getResourceName converts the numeric id to its package:type/name form for a readable
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
