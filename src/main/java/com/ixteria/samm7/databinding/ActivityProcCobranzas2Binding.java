/*
 * Binds the activity_proc_cobranzas2 layout, whose LinearLayout root holds a document list, six
 * buttons, four text labels, a TextInputLayout and a TextInputEditText. inflate creates the view
 * tree and hands it to bind. bind looks up the thirteen child ids in a fixed order. It either
 * passes them all to the private constructor or throws a NullPointerException naming the first id
 * it could not find. The root is kept both as the private rootView, returned by getRoot, and as
 * the public field main, so the two refer to the same LinearLayout.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.ixteria.samm7.R;

public final class ActivityProcCobranzas2Binding implements ViewBinding {

  /**
   * Declared as LinearLayout, so getRoot returns that type and callers need no cast to use
   * LinearLayout methods.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView ListaDocumentosCobranzas2;

  @NonNull
  public final Button btnAbrirSeleccionCobranza2;

  @NonNull
  public final Button btnBuscarDocumentosCobranza2;

  @NonNull
  public final Button btnCerrarCobranza2;

  @NonNull
  public final Button btnCompartirExtractoCobranza2;

  @NonNull
  public final Button btnLimpiarSeleccionCobranza2;

  @NonNull
  public final Button btnSeleccionarTodoCobranza2;

  /**
   * The id lbl_COBRANZA_nombre_cliente2 becomes this name by dropping underscores and capitalising
   * the following letters. Ids without underscores, such as ListaDocumentosCobranzas2, keep their
   * name unchanged.
   */
  @NonNull
  public final TextView lblCOBRANZANombreCliente2;

  /**
   * The three total labels are plain TextViews; the binding only exposes them and sets no text of
   * its own.
   */
  @NonNull
  public final TextView lblTotalDeudaCobranza2;

  @NonNull
  public final TextView lblTotalDocsCobranza2;

  @NonNull
  public final TextView lblTotalSeleccionadoCobranza2;

  /**
   * Same object as rootView, filled in bind by a cast instead of a lookup, so it is never the
   * reported missing view.
   */
  @NonNull
  public final LinearLayout main;

  @NonNull
  public final TextInputLayout txtClienteCobranzaICONO2;

  @NonNull
  public final TextInputEditText txtCodigocobranzasCTA2;

  /**
   * Private, so bind is the only way to create an instance, and all fourteen view arguments have
   * already been checked for null there.
   */
  private ActivityProcCobranzas2Binding(@NonNull LinearLayout rootView,
      @NonNull ListView ListaDocumentosCobranzas2, @NonNull Button btnAbrirSeleccionCobranza2,
      @NonNull Button btnBuscarDocumentosCobranza2, @NonNull Button btnCerrarCobranza2,
      @NonNull Button btnCompartirExtractoCobranza2, @NonNull Button btnLimpiarSeleccionCobranza2,
      @NonNull Button btnSeleccionarTodoCobranza2, @NonNull TextView lblCOBRANZANombreCliente2,
      @NonNull TextView lblTotalDeudaCobranza2, @NonNull TextView lblTotalDocsCobranza2,
      @NonNull TextView lblTotalSeleccionadoCobranza2, @NonNull LinearLayout main,
      @NonNull TextInputLayout txtClienteCobranzaICONO2,
      @NonNull TextInputEditText txtCodigocobranzasCTA2) {
    this.rootView = rootView;
    this.ListaDocumentosCobranzas2 = ListaDocumentosCobranzas2;
    this.btnAbrirSeleccionCobranza2 = btnAbrirSeleccionCobranza2;
    this.btnBuscarDocumentosCobranza2 = btnBuscarDocumentosCobranza2;
    this.btnCerrarCobranza2 = btnCerrarCobranza2;
    this.btnCompartirExtractoCobranza2 = btnCompartirExtractoCobranza2;
    this.btnLimpiarSeleccionCobranza2 = btnLimpiarSeleccionCobranza2;
    this.btnSeleccionarTodoCobranza2 = btnSeleccionarTodoCobranza2;
    this.lblCOBRANZANombreCliente2 = lblCOBRANZANombreCliente2;
    this.lblTotalDeudaCobranza2 = lblTotalDeudaCobranza2;
    this.lblTotalDocsCobranza2 = lblTotalDocsCobranza2;
    this.lblTotalSeleccionadoCobranza2 = lblTotalSeleccionadoCobranza2;
    this.main = main;
    this.txtClienteCobranzaICONO2 = txtClienteCobranzaICONO2;
    this.txtCodigocobranzasCTA2 = txtCodigocobranzasCTA2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProcCobranzas2Binding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root detached and keeps its layout_ attributes from being resolved
    // against any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProcCobranzas2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates without attaching, then adds the view itself only when asked. With
    // attachToParent true, parent must be non-null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_proc_cobranzas2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProcCobranzas2Binding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    // Only the first failed lookup is reported. If btnCerrarCobranza2 and lblTotalDocsCobranza2
    // are both absent, the message names btnCerrarCobranza2; after that one is restored, binding
    // again reports lblTotalDocsCobranza2.
    missingId: {
      id = R.id.ListaDocumentosCobranzas2;
      ListView ListaDocumentosCobranzas2 = ViewBindings.findChildViewById(rootView, id);
      if (ListaDocumentosCobranzas2 == null) {
        break missingId;
      }

      id = R.id.btnAbrirSeleccionCobranza2;
      Button btnAbrirSeleccionCobranza2 = ViewBindings.findChildViewById(rootView, id);
      if (btnAbrirSeleccionCobranza2 == null) {
        break missingId;
      }

      id = R.id.btnBuscarDocumentosCobranza2;
      Button btnBuscarDocumentosCobranza2 = ViewBindings.findChildViewById(rootView, id);
      if (btnBuscarDocumentosCobranza2 == null) {
        break missingId;
      }

      id = R.id.btnCerrarCobranza2;
      Button btnCerrarCobranza2 = ViewBindings.findChildViewById(rootView, id);
      if (btnCerrarCobranza2 == null) {
        break missingId;
      }

      id = R.id.btnCompartirExtractoCobranza2;
      Button btnCompartirExtractoCobranza2 = ViewBindings.findChildViewById(rootView, id);
      if (btnCompartirExtractoCobranza2 == null) {
        break missingId;
      }

      id = R.id.btnLimpiarSeleccionCobranza2;
      Button btnLimpiarSeleccionCobranza2 = ViewBindings.findChildViewById(rootView, id);
      if (btnLimpiarSeleccionCobranza2 == null) {
        break missingId;
      }

      id = R.id.btnSeleccionarTodoCobranza2;
      Button btnSeleccionarTodoCobranza2 = ViewBindings.findChildViewById(rootView, id);
      if (btnSeleccionarTodoCobranza2 == null) {
        break missingId;
      }

      id = R.id.lbl_COBRANZA_nombre_cliente2;
      TextView lblCOBRANZANombreCliente2 = ViewBindings.findChildViewById(rootView, id);
      if (lblCOBRANZANombreCliente2 == null) {
        break missingId;
      }

      id = R.id.lblTotalDeudaCobranza2;
      TextView lblTotalDeudaCobranza2 = ViewBindings.findChildViewById(rootView, id);
      if (lblTotalDeudaCobranza2 == null) {
        break missingId;
      }

      id = R.id.lblTotalDocsCobranza2;
      TextView lblTotalDocsCobranza2 = ViewBindings.findChildViewById(rootView, id);
      if (lblTotalDocsCobranza2 == null) {
        break missingId;
      }

      id = R.id.lblTotalSeleccionadoCobranza2;
      TextView lblTotalSeleccionadoCobranza2 = ViewBindings.findChildViewById(rootView, id);
      if (lblTotalSeleccionadoCobranza2 == null) {
        break missingId;
      }

      // No lookup happens here, so id still holds R.id.lblTotalSeleccionadoCobranza2 until the
      // next assignment. A root of another type fails with ClassCastException at this cast.
      LinearLayout main = (LinearLayout) rootView;

      id = R.id.txt_ClienteCobranzaICONO2;
      TextInputLayout txtClienteCobranzaICONO2 = ViewBindings.findChildViewById(rootView, id);
      if (txtClienteCobranzaICONO2 == null) {
        break missingId;
      }

      id = R.id.txtCodigocobranzasCTA2;
      // findChildViewById is generic, so the cast to TextInputEditText is applied at this
      // assignment. A view with this id of another type would throw ClassCastException here
      // instead of the null-check error.
      TextInputEditText txtCodigocobranzasCTA2 = ViewBindings.findChildViewById(rootView, id);
      if (txtCodigocobranzasCTA2 == null) {
        break missingId;
      }

      // At this point all thirteen lookups returned non-null, which is what lets every field carry
      // @NonNull.
      return new ActivityProcCobranzas2Binding((LinearLayout) rootView, ListaDocumentosCobranzas2,
          btnAbrirSeleccionCobranza2, btnBuscarDocumentosCobranza2, btnCerrarCobranza2,
          btnCompartirExtractoCobranza2, btnLimpiarSeleccionCobranza2, btnSeleccionarTodoCobranza2,
          lblCOBRANZANombreCliente2, lblTotalDeudaCobranza2, lblTotalDocsCobranza2,
          lblTotalSeleccionadoCobranza2, main, txtClienteCobranzaICONO2, txtCodigocobranzasCTA2);
    }
    // Reached only by a break, so id is the failed one. getResourceName expands it to a full name
    // such as com.ixteria.samm7:id/txt_ClienteCobranzaICONO2 for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
