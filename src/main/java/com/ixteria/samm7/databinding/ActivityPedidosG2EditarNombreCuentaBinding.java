/*
 * Wraps the inflated activity_pedidos_g2_editar_nombre_cuenta layout and holds typed, non-null
 * references to its buttons, text fields, progress bar, card, labels and scroll view. The inflate
 * overloads create the view tree and hand its root to bind. bind resolves each child id in a fixed
 * order and builds the instance only when every lookup succeeds. The first id that yields no view
 * ends the search, and its resource name goes into a NullPointerException. The root view also
 * serves as the field main, so the layout root must be a ConstraintLayout.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.ixteria.samm7.R;

/**
 * Every field is final and the constructor is private, so bind is the only way to get an instance,
 * and each reference has passed a null check before construction.
 */
@SuppressWarnings("unused")
public final class ActivityPedidosG2EditarNombreCuentaBinding implements ViewBinding {
  /**
   * Refers to the same object as main, because bind passes the cast root view for both arguments.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton BTNACEPTARPERSONALIZARCUENTAPEDIDOSG2;

  @NonNull
  public final MaterialButton BTNCANCELARPERSONALIZARCUENTAPEDIDOSG2;

  @NonNull
  public final MaterialButton btnVerificarNombredelCliente;

  @NonNull
  public final MaterialCardView cardFormulario;

  /**
   * Not looked up by id: bind fills it with the root view itself.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final ProgressBar progressBarBuscarNombreRUCPedidosG2;

  @NonNull
  public final ScrollView scrollPrincipal;

  @NonNull
  public final TextView textView25;

  @NonNull
  public final TextView textView29;

  @NonNull
  public final TextView textView30;

  @NonNull
  public final View topGlow;

  @NonNull
  public final EditText txtPedidosG2NombreCuenta;

  @NonNull
  public final EditText txtPedidosG2RIFCUENTA;

  @NonNull
  public final EditText txtPedidosG2RIFNOMBRECUENTA;

  @NonNull
  public final TextView txtSubTituloPantalla;

  @NonNull
  public final TextView txtTituloPantalla;

  /**
   * Stores the references in the order bind passes them and validates nothing, since bind has
   * already done all the null checks.
   */
  private ActivityPedidosG2EditarNombreCuentaBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton BTNACEPTARPERSONALIZARCUENTAPEDIDOSG2,
      @NonNull MaterialButton BTNCANCELARPERSONALIZARCUENTAPEDIDOSG2,
      @NonNull MaterialButton btnVerificarNombredelCliente,
      @NonNull MaterialCardView cardFormulario, @NonNull ConstraintLayout main,
      @NonNull ProgressBar progressBarBuscarNombreRUCPedidosG2, @NonNull ScrollView scrollPrincipal,
      @NonNull TextView textView25, @NonNull TextView textView29, @NonNull TextView textView30,
      @NonNull View topGlow, @NonNull EditText txtPedidosG2NombreCuenta,
      @NonNull EditText txtPedidosG2RIFCUENTA, @NonNull EditText txtPedidosG2RIFNOMBRECUENTA,
      @NonNull TextView txtSubTituloPantalla, @NonNull TextView txtTituloPantalla) {
    this.rootView = rootView;
    this.BTNACEPTARPERSONALIZARCUENTAPEDIDOSG2 = BTNACEPTARPERSONALIZARCUENTAPEDIDOSG2;
    this.BTNCANCELARPERSONALIZARCUENTAPEDIDOSG2 = BTNCANCELARPERSONALIZARCUENTAPEDIDOSG2;
    this.btnVerificarNombredelCliente = btnVerificarNombredelCliente;
    this.cardFormulario = cardFormulario;
    this.main = main;
    this.progressBarBuscarNombreRUCPedidosG2 = progressBarBuscarNombreRUCPedidosG2;
    this.scrollPrincipal = scrollPrincipal;
    this.textView25 = textView25;
    this.textView29 = textView29;
    this.textView30 = textView30;
    this.topGlow = topGlow;
    this.txtPedidosG2NombreCuenta = txtPedidosG2NombreCuenta;
    this.txtPedidosG2RIFCUENTA = txtPedidosG2RIFCUENTA;
    this.txtPedidosG2RIFNOMBRECUENTA = txtPedidosG2RIFNOMBRECUENTA;
    this.txtSubTituloPantalla = txtSubTituloPantalla;
    this.txtTituloPantalla = txtTituloPantalla;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the root gets no LayoutParams from a
   * container.
   */
  @NonNull
  public static ActivityPedidosG2EditarNombreCuentaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A non-null parent lets the root's layout attributes produce LayoutParams suited to that
   * container. When attachToParent is true, parent must be non-null, because addView is then
   * called on it.
   */
  @NonNull
  public static ActivityPedidosG2EditarNombreCuentaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is fixed at false so the inflater returns the layout's own root rather than the
    // parent; bind needs that root.
    View root = inflater.inflate(R.layout.activity_pedidos_g2_editar_nombre_cuenta, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attachment, so if a view is missing, bind throws while the root is
    // already added to parent.
    return bind(root);
  }

  /**
   * Each failed check breaks out of the labeled block. The block ends in a return, so the code
   * after it runs only after such a break.
   */
  @NonNull
  public static ActivityPedidosG2EditarNombreCuentaBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it still names the view that was
    // not found.
    int id;
    missingId: {
      id = R.id.BTN_ACEPTAR_PERSONALIZAR_CUENTA_PEDIDOSG2;
      // The generic result is cast to MaterialButton by this assignment, so a different widget
      // class at this id throws ClassCastException before the null check is reached.
      MaterialButton BTNACEPTARPERSONALIZARCUENTAPEDIDOSG2 = ViewBindings.findChildViewById(rootView, id);
      if (BTNACEPTARPERSONALIZARCUENTAPEDIDOSG2 == null) {
        break missingId;
      }

      id = R.id.BTN_CANCELAR_PERSONALIZAR_CUENTA_PEDIDOSG2;
      MaterialButton BTNCANCELARPERSONALIZARCUENTAPEDIDOSG2 = ViewBindings.findChildViewById(rootView, id);
      if (BTNCANCELARPERSONALIZARCUENTAPEDIDOSG2 == null) {
        break missingId;
      }

      id = R.id.btnVerificarNombredelCliente;
      MaterialButton btnVerificarNombredelCliente = ViewBindings.findChildViewById(rootView, id);
      if (btnVerificarNombredelCliente == null) {
        break missingId;
      }

      id = R.id.cardFormulario;
      MaterialCardView cardFormulario = ViewBindings.findChildViewById(rootView, id);
      if (cardFormulario == null) {
        break missingId;
      }

      // The root is taken as main with no lookup and no null check. A root that is not a
      // ConstraintLayout throws ClassCastException here, before the remaining ids are checked.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.progressBarBuscarNombreRUC_pedidosG2;
      ProgressBar progressBarBuscarNombreRUCPedidosG2 = ViewBindings.findChildViewById(rootView, id);
      if (progressBarBuscarNombreRUCPedidosG2 == null) {
        break missingId;
      }

      id = R.id.scrollPrincipal;
      ScrollView scrollPrincipal = ViewBindings.findChildViewById(rootView, id);
      if (scrollPrincipal == null) {
        break missingId;
      }

      id = R.id.textView25;
      TextView textView25 = ViewBindings.findChildViewById(rootView, id);
      if (textView25 == null) {
        break missingId;
      }

      id = R.id.textView29;
      TextView textView29 = ViewBindings.findChildViewById(rootView, id);
      if (textView29 == null) {
        break missingId;
      }

      id = R.id.textView30;
      TextView textView30 = ViewBindings.findChildViewById(rootView, id);
      if (textView30 == null) {
        break missingId;
      }

      id = R.id.topGlow;
      // Typed as a plain View, so any view class at this id passes.
      View topGlow = ViewBindings.findChildViewById(rootView, id);
      if (topGlow == null) {
        break missingId;
      }

      id = R.id.txt_PedidosG2NombreCuenta;
      EditText txtPedidosG2NombreCuenta = ViewBindings.findChildViewById(rootView, id);
      if (txtPedidosG2NombreCuenta == null) {
        break missingId;
      }

      id = R.id.txt_PedidosG2RIF_CUENTA;
      EditText txtPedidosG2RIFCUENTA = ViewBindings.findChildViewById(rootView, id);
      if (txtPedidosG2RIFCUENTA == null) {
        break missingId;
      }

      id = R.id.txt_PedidosG2RIF_NOMBRE_CUENTA;
      EditText txtPedidosG2RIFNOMBRECUENTA = ViewBindings.findChildViewById(rootView, id);
      if (txtPedidosG2RIFNOMBRECUENTA == null) {
        break missingId;
      }

      id = R.id.txtSubTituloPantalla;
      TextView txtSubTituloPantalla = ViewBindings.findChildViewById(rootView, id);
      if (txtSubTituloPantalla == null) {
        break missingId;
      }

      id = R.id.txtTituloPantalla;
      TextView txtTituloPantalla = ViewBindings.findChildViewById(rootView, id);
      if (txtTituloPantalla == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeed. Several arguments share a type, so a
      // swapped pair would still compile; the order must match the constructor's parameters
      // exactly.
      return new ActivityPedidosG2EditarNombreCuentaBinding((ConstraintLayout) rootView,
          BTNACEPTARPERSONALIZARCUENTAPEDIDOSG2, BTNCANCELARPERSONALIZARCUENTAPEDIDOSG2,
          btnVerificarNombredelCliente, cardFormulario, main, progressBarBuscarNombreRUCPedidosG2,
          scrollPrincipal, textView25, textView29, textView30, topGlow, txtPedidosG2NombreCuenta,
          txtPedidosG2RIFCUENTA, txtPedidosG2RIFNOMBRECUENTA, txtSubTituloPantalla,
          txtTituloPantalla);
    }
    // Converts the numeric id to its full package:type/entry name for the message. getResourceName
    // throws Resources.NotFoundException if the id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is unchecked, so it propagates out of inflate as well as bind. It means the
    // inflated layout lacks a view this class requires.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
