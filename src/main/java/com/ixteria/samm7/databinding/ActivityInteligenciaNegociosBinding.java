/*
 * Binds the views of the activity_inteligencia_negocios layout, a LinearLayout root holding
 * fourteen required child views, to typed final fields. Both inflate overloads inflate that layout
 * and hand the root to bind. bind looks up every child by id and only then calls the private
 * constructor. Because bind is the only caller of that constructor, a binding either holds all
 * fourteen views or is never created: bind throws rather than return a partial object, and the
 * fields are never reassigned afterwards.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;
import com.google.android.material.textfield.TextInputEditText;
import com.ixteria.samm7.R;

public final class ActivityInteligenciaNegociosBinding implements ViewBinding {
  /**
   * The same view object that was passed to bind, cast to LinearLayout; getRoot hands it back
   * unchanged.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnEnviar;

  @NonNull
  public final MaterialButton btnNuevaConversacion;

  @NonNull
  public final MaterialCardView cardEntrada;

  @NonNull
  public final Chip chipCobranzas;

  @NonNull
  public final Chip chipMesas;

  @NonNull
  public final Chip chipPedidos;

  @NonNull
  public final Chip chipStock;

  @NonNull
  public final Chip chipVentas;

  @NonNull
  public final TextView lblAyuda;

  @NonNull
  public final TextView lblEstado;

  @NonNull
  public final View puntoEstado;

  @NonNull
  public final RecyclerView rvChat;

  @NonNull
  public final HorizontalScrollView scrollAcciones;

  @NonNull
  public final TextInputEditText txtPregunta;

  /**
   * Private and called only from bind after every lookup has succeeded, so each public field is
   * set once to a non-null view.
   */
  private ActivityInteligenciaNegociosBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnEnviar, @NonNull MaterialButton btnNuevaConversacion,
      @NonNull MaterialCardView cardEntrada, @NonNull Chip chipCobranzas, @NonNull Chip chipMesas,
      @NonNull Chip chipPedidos, @NonNull Chip chipStock, @NonNull Chip chipVentas,
      @NonNull TextView lblAyuda, @NonNull TextView lblEstado, @NonNull View puntoEstado,
      @NonNull RecyclerView rvChat, @NonNull HorizontalScrollView scrollAcciones,
      @NonNull TextInputEditText txtPregunta) {
    this.rootView = rootView;
    this.btnEnviar = btnEnviar;
    this.btnNuevaConversacion = btnNuevaConversacion;
    this.cardEntrada = cardEntrada;
    this.chipCobranzas = chipCobranzas;
    this.chipMesas = chipMesas;
    this.chipPedidos = chipPedidos;
    this.chipStock = chipStock;
    this.chipVentas = chipVentas;
    this.lblAyuda = lblAyuda;
    this.lblEstado = lblEstado;
    this.puntoEstado = puntoEstado;
    this.rvChat = rvChat;
    this.scrollAcciones = scrollAcciones;
    this.txtPregunta = txtPregunta;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflate(inflater, null, false): with no parent, the root's layout_ attributes
   * produce no LayoutParams, and the caller must place the returned root itself.
   */
  @NonNull
  public static ActivityInteligenciaNegociosBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInteligenciaNegociosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. A non-null parent is still passed so that the
    // root's layout_ attributes become LayoutParams suited to that parent.
    View root = inflater.inflate(R.layout.activity_inteligencia_negocios, parent, false);
    // Attaching is done by hand after inflation. attachToParent true with a null parent fails with
    // NullPointerException here, so a parent must be given whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on the root whether or not it was just added to the parent, so the missing-view
    // check is the same on both paths.
    return bind(root);
  }

  /**
   * Looks up each required id under rootView in field order and builds the binding only when all
   * are found. rootView must be a LinearLayout, or the cast at construction throws
   * ClassCastException.
   */
  @NonNull
  public static ActivityInteligenciaNegociosBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      // id is reassigned before every lookup so that after a break it still names the view that
      // was not found. If two views are absent, only the earlier one in this order is reported.
      id = R.id.btnEnviar;
      MaterialButton btnEnviar = ViewBindings.findChildViewById(rootView, id);
      if (btnEnviar == null) {
        break missingId;
      }

      id = R.id.btnNuevaConversacion;
      MaterialButton btnNuevaConversacion = ViewBindings.findChildViewById(rootView, id);
      if (btnNuevaConversacion == null) {
        break missingId;
      }

      id = R.id.cardEntrada;
      MaterialCardView cardEntrada = ViewBindings.findChildViewById(rootView, id);
      if (cardEntrada == null) {
        break missingId;
      }

      id = R.id.chipCobranzas;
      Chip chipCobranzas = ViewBindings.findChildViewById(rootView, id);
      if (chipCobranzas == null) {
        break missingId;
      }

      id = R.id.chipMesas;
      Chip chipMesas = ViewBindings.findChildViewById(rootView, id);
      if (chipMesas == null) {
        break missingId;
      }

      id = R.id.chipPedidos;
      Chip chipPedidos = ViewBindings.findChildViewById(rootView, id);
      if (chipPedidos == null) {
        break missingId;
      }

      id = R.id.chipStock;
      Chip chipStock = ViewBindings.findChildViewById(rootView, id);
      if (chipStock == null) {
        break missingId;
      }

      id = R.id.chipVentas;
      Chip chipVentas = ViewBindings.findChildViewById(rootView, id);
      if (chipVentas == null) {
        break missingId;
      }

      id = R.id.lblAyuda;
      TextView lblAyuda = ViewBindings.findChildViewById(rootView, id);
      if (lblAyuda == null) {
        break missingId;
      }

      id = R.id.lblEstado;
      TextView lblEstado = ViewBindings.findChildViewById(rootView, id);
      if (lblEstado == null) {
        break missingId;
      }

      id = R.id.puntoEstado;
      View puntoEstado = ViewBindings.findChildViewById(rootView, id);
      if (puntoEstado == null) {
        break missingId;
      }

      id = R.id.rvChat;
      RecyclerView rvChat = ViewBindings.findChildViewById(rootView, id);
      if (rvChat == null) {
        break missingId;
      }

      id = R.id.scrollAcciones;
      HorizontalScrollView scrollAcciones = ViewBindings.findChildViewById(rootView, id);
      if (scrollAcciones == null) {
        break missingId;
      }

      id = R.id.txtPregunta;
      TextInputEditText txtPregunta = ViewBindings.findChildViewById(rootView, id);
      if (txtPregunta == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups returned non-null.
      return new ActivityInteligenciaNegociosBinding((LinearLayout) rootView, btnEnviar,
          btnNuevaConversacion, cardEntrada, chipCobranzas, chipMesas, chipPedidos, chipStock,
          chipVentas, lblAyuda, lblEstado, puntoEstado, rvChat, scrollAcciones, txtPregunta);
    }
    // Turns the numeric id into its full resource name of the form package:id/entry; a missing
    // rvChat, for example, gives a message ending in id/rvChat.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout that lacks a required view fails here, at bind time, before any field could be
    // read.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
