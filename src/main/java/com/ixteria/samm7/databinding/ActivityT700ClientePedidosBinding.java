/*
 * Binds the views of the activity_t700_cliente_pedidos layout to typed, final fields, so callers
 * reach them without their own findViewById calls. A caller either inflates the layout through one
 * of the inflate overloads, which end in bind, or hands an already inflated root straight to bind.
 * bind looks up every listed id in a fixed order and constructs the object only once all of them
 * are found. The first id that is absent aborts the binding with a NullPointerException naming
 * that id. After construction the fields never change, so one instance stays tied to one inflated
 * view tree.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.ixteria.samm7.R;

public final class ActivityT700ClientePedidosBinding implements ViewBinding {
  /**
   * Root of the inflated tree, the ConstraintLayout that bind received; kept private and handed
   * out only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Like every public field below, set once by the constructor from a view that bind found under
   * the root, so it is never null on a built instance.
   */
  @NonNull
  public final MaterialButton btnAceptarNuevoCliente;

  @NonNull
  public final MaterialButton btnCerrarNuevaVentaCliente;

  @NonNull
  public final MaterialButton btnT700NuevaPedido;

  @NonNull
  public final MaterialButton btnT700NuevoCTA;

  @NonNull
  public final MaterialCardView cardBuscarClientePedido;

  @NonNull
  public final MaterialCardView cardDatosClientePedido;

  @NonNull
  public final TextInputEditText lblT700CiudadNuevoCliente;

  @NonNull
  public final TextInputEditText lblT700DireccionNuevoCliente;

  /**
   * Typed as AutoCompleteTextView, unlike the other lbl fields, which are TextInputEditText, so
   * callers get that widget's own API here.
   */
  @NonNull
  public final AutoCompleteTextView lblT700EMAILNuevoCliente;

  @NonNull
  public final TextInputEditText lblT700NuevoApellidoCliente;

  @NonNull
  public final TextInputEditText lblT700NuevoNombreCliente;

  @NonNull
  public final TextInputEditText lblT700ObservacionesNuevoCliente;

  @NonNull
  public final TextInputEditText lblT700RUCNuevoCliente;

  @NonNull
  public final TextInputEditText lblT700TelefonoNuevoCliente;

  @NonNull
  public final LinearLayout linearLayoutPedidosBotones;

  @NonNull
  public final FrameLayout loadingOverlayCliente;

  @NonNull
  public final ProgressBar progressbarCliente;

  /**
   * Not a child found by id but the root view itself, cast in bind; it is the same object that
   * getRoot returns.
   */
  @NonNull
  public final ConstraintLayout rootT700Pedidos;

  @NonNull
  public final NestedScrollView scrollViewPedidos;

  @NonNull
  public final MaterialToolbar toolbarT700Pedidos;

  @NonNull
  public final TextView tvLoadingCliente;

  @NonNull
  public final TextInputLayout txtApellidosClienteTITULO;

  @NonNull
  public final TextInputLayout txtCiudadClienteTITULO;

  @NonNull
  public final TextInputLayout txtDireccionClienteTITULO;

  @NonNull
  public final TextInputLayout txtEMAILClienteTITULO;

  @NonNull
  public final TextInputLayout txtNombresClienteTITULO;

  @NonNull
  public final TextInputLayout txtNuevoClienteT700Codigo;

  /**
   * Despite its txt prefix this one is a TextInputEditText, the editable field, not a
   * TextInputLayout like the other txt fields.
   */
  @NonNull
  public final TextInputEditText txtNuevoCodigoCTA;

  @NonNull
  public final TextInputLayout txtOBSClienteTITULO;

  @NonNull
  public final TextInputLayout txtRUCClienteTITULO;

  @NonNull
  public final TextInputLayout txtTelefonoClienteTITULO;

  /**
   * Private, so instances come only from bind, which has already checked every argument. The
   * parameter order must match the argument order in bind's return statement, because several
   * parameters share a type and a swap would still compile.
   */
  private ActivityT700ClientePedidosBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnAceptarNuevoCliente,
      @NonNull MaterialButton btnCerrarNuevaVentaCliente,
      @NonNull MaterialButton btnT700NuevaPedido, @NonNull MaterialButton btnT700NuevoCTA,
      @NonNull MaterialCardView cardBuscarClientePedido,
      @NonNull MaterialCardView cardDatosClientePedido,
      @NonNull TextInputEditText lblT700CiudadNuevoCliente,
      @NonNull TextInputEditText lblT700DireccionNuevoCliente,
      @NonNull AutoCompleteTextView lblT700EMAILNuevoCliente,
      @NonNull TextInputEditText lblT700NuevoApellidoCliente,
      @NonNull TextInputEditText lblT700NuevoNombreCliente,
      @NonNull TextInputEditText lblT700ObservacionesNuevoCliente,
      @NonNull TextInputEditText lblT700RUCNuevoCliente,
      @NonNull TextInputEditText lblT700TelefonoNuevoCliente,
      @NonNull LinearLayout linearLayoutPedidosBotones,
      @NonNull FrameLayout loadingOverlayCliente, @NonNull ProgressBar progressbarCliente,
      @NonNull ConstraintLayout rootT700Pedidos, @NonNull NestedScrollView scrollViewPedidos,
      @NonNull MaterialToolbar toolbarT700Pedidos, @NonNull TextView tvLoadingCliente,
      @NonNull TextInputLayout txtApellidosClienteTITULO,
      @NonNull TextInputLayout txtCiudadClienteTITULO,
      @NonNull TextInputLayout txtDireccionClienteTITULO,
      @NonNull TextInputLayout txtEMAILClienteTITULO,
      @NonNull TextInputLayout txtNombresClienteTITULO,
      @NonNull TextInputLayout txtNuevoClienteT700Codigo,
      @NonNull TextInputEditText txtNuevoCodigoCTA, @NonNull TextInputLayout txtOBSClienteTITULO,
      @NonNull TextInputLayout txtRUCClienteTITULO,
      @NonNull TextInputLayout txtTelefonoClienteTITULO) {
    // Plain assignments with no checks; the non-null guarantee rests entirely on bind.
    this.rootView = rootView;
    this.btnAceptarNuevoCliente = btnAceptarNuevoCliente;
    this.btnCerrarNuevaVentaCliente = btnCerrarNuevaVentaCliente;
    this.btnT700NuevaPedido = btnT700NuevaPedido;
    this.btnT700NuevoCTA = btnT700NuevoCTA;
    this.cardBuscarClientePedido = cardBuscarClientePedido;
    this.cardDatosClientePedido = cardDatosClientePedido;
    this.lblT700CiudadNuevoCliente = lblT700CiudadNuevoCliente;
    this.lblT700DireccionNuevoCliente = lblT700DireccionNuevoCliente;
    this.lblT700EMAILNuevoCliente = lblT700EMAILNuevoCliente;
    this.lblT700NuevoApellidoCliente = lblT700NuevoApellidoCliente;
    this.lblT700NuevoNombreCliente = lblT700NuevoNombreCliente;
    this.lblT700ObservacionesNuevoCliente = lblT700ObservacionesNuevoCliente;
    this.lblT700RUCNuevoCliente = lblT700RUCNuevoCliente;
    this.lblT700TelefonoNuevoCliente = lblT700TelefonoNuevoCliente;
    this.linearLayoutPedidosBotones = linearLayoutPedidosBotones;
    this.loadingOverlayCliente = loadingOverlayCliente;
    this.progressbarCliente = progressbarCliente;
    this.rootT700Pedidos = rootT700Pedidos;
    this.scrollViewPedidos = scrollViewPedidos;
    this.toolbarT700Pedidos = toolbarT700Pedidos;
    this.tvLoadingCliente = tvLoadingCliente;
    this.txtApellidosClienteTITULO = txtApellidosClienteTITULO;
    this.txtCiudadClienteTITULO = txtCiudadClienteTITULO;
    this.txtDireccionClienteTITULO = txtDireccionClienteTITULO;
    this.txtEMAILClienteTITULO = txtEMAILClienteTITULO;
    this.txtNombresClienteTITULO = txtNombresClienteTITULO;
    this.txtNuevoClienteT700Codigo = txtNuevoClienteT700Codigo;
    this.txtNuevoCodigoCTA = txtNuevoCodigoCTA;
    this.txtOBSClienteTITULO = txtOBSClienteTITULO;
    this.txtRUCClienteTITULO = txtRUCClienteTITULO;
    this.txtTelefonoClienteTITULO = txtTelefonoClienteTITULO;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same object as rootT700Pedidos; this is the view to pass to setContentView or to
    // add to a container.
    return rootView;
  }

  @NonNull
  public static ActivityT700ClientePedidosBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so layout_ attributes on the layout's root
    // element are not turned into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityT700ClientePedidosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent so its LayoutParams type is used for the new root, but always false for
    // attaching. With true, inflate would return parent instead of the new root, and bind would
    // then cast and search the wrong view.
    View root = inflater.inflate(R.layout.activity_t700_cliente_pedidos, parent, false);
    // When attachToParent is true, parent must be non-null, otherwise addView throws a
    // NullPointerException; the root is added as the last child of parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // A missing id surfaces here as the NullPointerException from bind, after the view may already
    // have been added to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityT700ClientePedidosBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view, reported below.
    int id;
    // For example, if btn_AceptarNuevoCliente is found but btn_CerrarNuevaVentaCliente is not, id
    // holds R.id.btn_CerrarNuevaVentaCliente at the break and no later id is searched.
    missingId: {
      id = R.id.btn_AceptarNuevoCliente;
      // findChildViewById searches rootView's descendants, and its result is assigned to the
      // declared type through a generic cast. A view with the right id but a different class
      // therefore fails with ClassCastException instead of taking the missing-id path.
      MaterialButton btnAceptarNuevoCliente = ViewBindings.findChildViewById(rootView, id);
      if (btnAceptarNuevoCliente == null) {
        break missingId;
      }

      id = R.id.btn_CerrarNuevaVentaCliente;
      MaterialButton btnCerrarNuevaVentaCliente = ViewBindings.findChildViewById(rootView, id);
      if (btnCerrarNuevaVentaCliente == null) {
        break missingId;
      }

      id = R.id.btn_T700NuevaPedido;
      MaterialButton btnT700NuevaPedido = ViewBindings.findChildViewById(rootView, id);
      if (btnT700NuevaPedido == null) {
        break missingId;
      }

      id = R.id.btn_T700NuevoCTA;
      MaterialButton btnT700NuevoCTA = ViewBindings.findChildViewById(rootView, id);
      if (btnT700NuevoCTA == null) {
        break missingId;
      }

      id = R.id.cardBuscarClientePedido;
      MaterialCardView cardBuscarClientePedido = ViewBindings.findChildViewById(rootView, id);
      if (cardBuscarClientePedido == null) {
        break missingId;
      }

      id = R.id.cardDatosClientePedido;
      MaterialCardView cardDatosClientePedido = ViewBindings.findChildViewById(rootView, id);
      if (cardDatosClientePedido == null) {
        break missingId;
      }

      id = R.id.lbl_T700_CiudadNuevoCliente;
      TextInputEditText lblT700CiudadNuevoCliente = ViewBindings.findChildViewById(rootView, id);
      if (lblT700CiudadNuevoCliente == null) {
        break missingId;
      }

      id = R.id.lbl_T700_DireccionNuevoCliente;
      TextInputEditText lblT700DireccionNuevoCliente = ViewBindings.findChildViewById(rootView, id);
      if (lblT700DireccionNuevoCliente == null) {
        break missingId;
      }

      id = R.id.lbl_T700_EMAILNuevoCliente;
      AutoCompleteTextView lblT700EMAILNuevoCliente = ViewBindings.findChildViewById(rootView, id);
      if (lblT700EMAILNuevoCliente == null) {
        break missingId;
      }

      id = R.id.lbl_T700_Nuevo_apellido_cliente;
      TextInputEditText lblT700NuevoApellidoCliente = ViewBindings.findChildViewById(rootView, id);
      if (lblT700NuevoApellidoCliente == null) {
        break missingId;
      }

      id = R.id.lbl_T700_Nuevo_nombre_cliente;
      TextInputEditText lblT700NuevoNombreCliente = ViewBindings.findChildViewById(rootView, id);
      if (lblT700NuevoNombreCliente == null) {
        break missingId;
      }

      id = R.id.lbl_T700_ObservacionesNuevoCliente;
      TextInputEditText lblT700ObservacionesNuevoCliente = ViewBindings.findChildViewById(rootView, id);
      if (lblT700ObservacionesNuevoCliente == null) {
        break missingId;
      }

      id = R.id.lbl_T700_RUCNuevoCliente;
      TextInputEditText lblT700RUCNuevoCliente = ViewBindings.findChildViewById(rootView, id);
      if (lblT700RUCNuevoCliente == null) {
        break missingId;
      }

      id = R.id.lbl_T700_TelefonoNuevoCliente;
      TextInputEditText lblT700TelefonoNuevoCliente = ViewBindings.findChildViewById(rootView, id);
      if (lblT700TelefonoNuevoCliente == null) {
        break missingId;
      }

      id = R.id.linearLayoutPedidosBotones;
      LinearLayout linearLayoutPedidosBotones = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutPedidosBotones == null) {
        break missingId;
      }

      id = R.id.loadingOverlayCliente;
      FrameLayout loadingOverlayCliente = ViewBindings.findChildViewById(rootView, id);
      if (loadingOverlayCliente == null) {
        break missingId;
      }

      id = R.id.progressbar_cliente;
      ProgressBar progressbarCliente = ViewBindings.findChildViewById(rootView, id);
      if (progressbarCliente == null) {
        break missingId;
      }

      // The root is not looked up by id but cast directly, so a rootView that is not a
      // ConstraintLayout throws ClassCastException here, after all the earlier lookups have
      // succeeded.
      ConstraintLayout rootT700Pedidos = (ConstraintLayout) rootView;

      id = R.id.scrollViewPedidos;
      NestedScrollView scrollViewPedidos = ViewBindings.findChildViewById(rootView, id);
      if (scrollViewPedidos == null) {
        break missingId;
      }

      id = R.id.toolbarT700Pedidos;
      MaterialToolbar toolbarT700Pedidos = ViewBindings.findChildViewById(rootView, id);
      if (toolbarT700Pedidos == null) {
        break missingId;
      }

      id = R.id.tvLoadingCliente;
      TextView tvLoadingCliente = ViewBindings.findChildViewById(rootView, id);
      if (tvLoadingCliente == null) {
        break missingId;
      }

      id = R.id.txt_ApellidosCliente_TITULO;
      TextInputLayout txtApellidosClienteTITULO = ViewBindings.findChildViewById(rootView, id);
      if (txtApellidosClienteTITULO == null) {
        break missingId;
      }

      id = R.id.txt_CiudadCliente_TITULO;
      TextInputLayout txtCiudadClienteTITULO = ViewBindings.findChildViewById(rootView, id);
      if (txtCiudadClienteTITULO == null) {
        break missingId;
      }

      id = R.id.txt_DireccionCliente_TITULO;
      TextInputLayout txtDireccionClienteTITULO = ViewBindings.findChildViewById(rootView, id);
      if (txtDireccionClienteTITULO == null) {
        break missingId;
      }

      id = R.id.txt_EMAILCliente_TITULO;
      TextInputLayout txtEMAILClienteTITULO = ViewBindings.findChildViewById(rootView, id);
      if (txtEMAILClienteTITULO == null) {
        break missingId;
      }

      id = R.id.txt_NombresCliente_TITULO;
      TextInputLayout txtNombresClienteTITULO = ViewBindings.findChildViewById(rootView, id);
      if (txtNombresClienteTITULO == null) {
        break missingId;
      }

      id = R.id.txt_NuevoClienteT700_Codigo;
      TextInputLayout txtNuevoClienteT700Codigo = ViewBindings.findChildViewById(rootView, id);
      if (txtNuevoClienteT700Codigo == null) {
        break missingId;
      }

      id = R.id.txtNuevoCodigoCTA;
      TextInputEditText txtNuevoCodigoCTA = ViewBindings.findChildViewById(rootView, id);
      if (txtNuevoCodigoCTA == null) {
        break missingId;
      }

      id = R.id.txt_OBSCliente_TITULO;
      TextInputLayout txtOBSClienteTITULO = ViewBindings.findChildViewById(rootView, id);
      if (txtOBSClienteTITULO == null) {
        break missingId;
      }

      id = R.id.txt_RUCCliente_TITULO;
      TextInputLayout txtRUCClienteTITULO = ViewBindings.findChildViewById(rootView, id);
      if (txtRUCClienteTITULO == null) {
        break missingId;
      }

      id = R.id.txt_TelefonoCliente_TITULO;
      TextInputLayout txtTelefonoClienteTITULO = ViewBindings.findChildViewById(rootView, id);
      if (txtTelefonoClienteTITULO == null) {
        break missingId;
      }

      // Reached only when every lookup above found its view. rootT700Pedidos is passed alongside
      // the cast rootView, and both are the same object.
      return new ActivityT700ClientePedidosBinding((ConstraintLayout) rootView,
          btnAceptarNuevoCliente, btnCerrarNuevaVentaCliente, btnT700NuevaPedido, btnT700NuevoCTA,
          cardBuscarClientePedido, cardDatosClientePedido, lblT700CiudadNuevoCliente,
          lblT700DireccionNuevoCliente, lblT700EMAILNuevoCliente, lblT700NuevoApellidoCliente,
          lblT700NuevoNombreCliente, lblT700ObservacionesNuevoCliente, lblT700RUCNuevoCliente,
          lblT700TelefonoNuevoCliente, linearLayoutPedidosBotones, loadingOverlayCliente,
          progressbarCliente, rootT700Pedidos, scrollViewPedidos, toolbarT700Pedidos,
          tvLoadingCliente, txtApellidosClienteTITULO, txtCiudadClienteTITULO,
          txtDireccionClienteTITULO, txtEMAILClienteTITULO, txtNombresClienteTITULO,
          txtNuevoClienteT700Codigo, txtNuevoCodigoCTA, txtOBSClienteTITULO, txtRUCClienteTITULO,
          txtTelefonoClienteTITULO);
    }
    // Turns the numeric id into its full resource name, in the package:type/entry form, for the
    // message. If id were not a known resource, getResourceName would throw
    // Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception, so callers of bind and inflate are not forced to catch it. A layout
    // lacking any listed view fails at bind time rather than at the first use of a field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
