/*
 * Binds the activity_proc_cobranza layout: a list, three buttons, three text views, a
 * TextInputLayout and an EditText under a ConstraintLayout root. inflate builds the tree and calls
 * bind. bind looks up the nine child ids in order and throws a NullPointerException naming the
 * first one it cannot find; otherwise it passes every reference to the private constructor. The
 * root is stored twice: as the private rootView returned by getRoot, and as the public field main.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.ixteria.samm7.R;

public final class ActivityProcCobranzaBinding implements ViewBinding {

  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ListView ListaDocumentosCobranzas;

  @NonNull
  public final Button btnBuscarFacturas;

  @NonNull
  public final Button btnImprimirExtracto;

  @NonNull
  public final Button btnProcCobranzasSalir;

  /**
   * The id lbl_COBRANZA_nombre_cliente becomes this name by dropping each underscore and
   * capitalising the letter after it.
   */
  @NonNull
  public final TextView lblCOBRANZANombreCliente;

  /**
   * Same object as rootView: bind fills it by casting the root rather than by a lookup, so it can
   * never be the reported missing view.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final TextView textView17;

  @NonNull
  public final TextView textView67;

  /**
   * This TextInputLayout and the EditText below are looked up separately by id; the binding does
   * not check how they are nested.
   */
  @NonNull
  public final TextInputLayout txtClienteCobranzaICONO;

  @NonNull
  public final EditText txtCodigocobranzasCTA;

  /**
   * Private, so every binding comes from bind with all ten child references already checked for
   * null.
   */
  private ActivityProcCobranzaBinding(@NonNull ConstraintLayout rootView,
      @NonNull ListView ListaDocumentosCobranzas, @NonNull Button btnBuscarFacturas,
      @NonNull Button btnImprimirExtracto, @NonNull Button btnProcCobranzasSalir,
      @NonNull TextView lblCOBRANZANombreCliente, @NonNull ConstraintLayout main,
      @NonNull TextView textView17, @NonNull TextView textView67,
      @NonNull TextInputLayout txtClienteCobranzaICONO, @NonNull EditText txtCodigocobranzasCTA) {
    this.rootView = rootView;
    this.ListaDocumentosCobranzas = ListaDocumentosCobranzas;
    this.btnBuscarFacturas = btnBuscarFacturas;
    this.btnImprimirExtracto = btnImprimirExtracto;
    this.btnProcCobranzasSalir = btnProcCobranzasSalir;
    this.lblCOBRANZANombreCliente = lblCOBRANZANombreCliente;
    this.main = main;
    this.textView17 = textView17;
    this.textView67 = textView67;
    this.txtClienteCobranzaICONO = txtClienteCobranzaICONO;
    this.txtCodigocobranzasCTA = txtCodigocobranzasCTA;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProcCobranzaBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is left detached and its layout_ attributes are
    // not resolved against a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProcCobranzaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching happens by hand after inflation, with parent used only for layout params here.
    // Passing attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_proc_cobranza, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProcCobranzaBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    // Order matters only for the error: the first id that fails is the one reported. A layout
    // missing both btnBuscarFacturas and textView67 therefore reports btnBuscarFacturas.
    missingId: {
      id = R.id.ListaDocumentosCobranzas;
      ListView ListaDocumentosCobranzas = ViewBindings.findChildViewById(rootView, id);
      if (ListaDocumentosCobranzas == null) {
        break missingId;
      }

      id = R.id.btnBuscarFacturas;
      Button btnBuscarFacturas = ViewBindings.findChildViewById(rootView, id);
      if (btnBuscarFacturas == null) {
        break missingId;
      }

      id = R.id.btn_imprimir_extracto;
      Button btnImprimirExtracto = ViewBindings.findChildViewById(rootView, id);
      if (btnImprimirExtracto == null) {
        break missingId;
      }

      id = R.id.btn_ProcCobranzasSalir;
      Button btnProcCobranzasSalir = ViewBindings.findChildViewById(rootView, id);
      if (btnProcCobranzasSalir == null) {
        break missingId;
      }

      id = R.id.lbl_COBRANZA_nombre_cliente;
      TextView lblCOBRANZANombreCliente = ViewBindings.findChildViewById(rootView, id);
      if (lblCOBRANZANombreCliente == null) {
        break missingId;
      }

      // No lookup here, and id still holds R.id.lbl_COBRANZA_nombre_cliente; that is harmless
      // because the next step overwrites it before any check.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.textView17;
      TextView textView17 = ViewBindings.findChildViewById(rootView, id);
      if (textView17 == null) {
        break missingId;
      }

      id = R.id.textView67;
      TextView textView67 = ViewBindings.findChildViewById(rootView, id);
      if (textView67 == null) {
        break missingId;
      }

      id = R.id.txt_ClienteCobranzaICONO;
      TextInputLayout txtClienteCobranzaICONO = ViewBindings.findChildViewById(rootView, id);
      if (txtClienteCobranzaICONO == null) {
        break missingId;
      }

      id = R.id.txtCodigocobranzasCTA;
      EditText txtCodigocobranzasCTA = ViewBindings.findChildViewById(rootView, id);
      if (txtCodigocobranzasCTA == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout would already have failed at the cast for main, so
      // this cast cannot fail on its own.
      return new ActivityProcCobranzaBinding((ConstraintLayout) rootView,
          ListaDocumentosCobranzas, btnBuscarFacturas, btnImprimirExtracto, btnProcCobranzasSalir,
          lblCOBRANZANombreCliente, main, textView17, textView67, txtClienteCobranzaICONO,
          txtCodigocobranzasCTA);
    }
    // Reached only through a break, so id is the one that was not found. getResourceName turns it
    // into a name such as com.ixteria.samm7:id/textView17.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
