/*
 * Ties one layout with a ConstraintLayout root to twenty typed fields: five buttons, two images, a
 * label, a progress bar, a scroll view, and five TextInputLayout containers, each listed beside a
 * separate EditText. Callers get an instance through inflate, which inflates the layout and hands
 * the new root to bind, or through bind on an existing tree. bind checks each id in turn and
 * builds the binding only when all twenty resolve. Otherwise it throws a NullPointerException
 * naming the first id it could not find.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.ixteria.samm7.R;

/**
 * Immutable after construction: each field is final and set once from the lookups, so a new
 * binding is needed whenever the layout is inflated again.
 */
public final class ActivityServidorBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, which returns it typed as ConstraintLayout instead of plain
   * View.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * All public fields are guaranteed non-null in any constructed instance, because bind throws
   * before construction if any of them is absent.
   */
  @NonNull
  public final Button btnCerrarServer3;

  @NonNull
  public final Button btnConfiguraServidorQR;

  @NonNull
  public final Button btnConfiguraServidorQRFile;

  @NonNull
  public final Button btnGuardarServidor;

  @NonNull
  public final Button btnRegistrarNuevaEmpresa;

  @NonNull
  public final ImageView imageView4;

  @NonNull
  public final ImageView imagenServidorAoncectado;

  @NonNull
  public final TextView lblTituloTituloConfiguracionServidor3;

  @NonNull
  public final ProgressBar progressBar2;

  @NonNull
  public final ScrollView scrollView2;

  /**
   * The TextInputLayout wrappers and their EditText fields are looked up separately, so removing
   * either the wrapper id or the field id from the layout makes bind fail.
   */
  @NonNull
  public final TextInputLayout txtBaseDatosTITULO;

  @NonNull
  public final EditText txtBaseDeDatos;

  @NonNull
  public final EditText txtClaveServer;

  @NonNull
  public final TextInputLayout txtClaveServerTITULO;

  @NonNull
  public final EditText txtPuertoServer;

  @NonNull
  public final TextInputLayout txtPuertoServerTITULO;

  @NonNull
  public final EditText txtServidor;

  @NonNull
  public final TextInputLayout txtTituloServidor;

  @NonNull
  public final EditText txtUsuarioServer;

  @NonNull
  public final TextInputLayout txtUsuarioServerTITULO;

  /**
   * Reachable only from bind, so every instance has passed all twenty lookup checks and the root
   * cast.
   */
  private ActivityServidorBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnCerrarServer3, @NonNull Button btnConfiguraServidorQR,
      @NonNull Button btnConfiguraServidorQRFile, @NonNull Button btnGuardarServidor,
      @NonNull Button btnRegistrarNuevaEmpresa, @NonNull ImageView imageView4,
      @NonNull ImageView imagenServidorAoncectado,
      @NonNull TextView lblTituloTituloConfiguracionServidor3, @NonNull ProgressBar progressBar2,
      @NonNull ScrollView scrollView2, @NonNull TextInputLayout txtBaseDatosTITULO,
      @NonNull EditText txtBaseDeDatos, @NonNull EditText txtClaveServer,
      @NonNull TextInputLayout txtClaveServerTITULO, @NonNull EditText txtPuertoServer,
      @NonNull TextInputLayout txtPuertoServerTITULO, @NonNull EditText txtServidor,
      @NonNull TextInputLayout txtTituloServidor, @NonNull EditText txtUsuarioServer,
      @NonNull TextInputLayout txtUsuarioServerTITULO) {
    this.rootView = rootView;
    this.btnCerrarServer3 = btnCerrarServer3;
    this.btnConfiguraServidorQR = btnConfiguraServidorQR;
    this.btnConfiguraServidorQRFile = btnConfiguraServidorQRFile;
    this.btnGuardarServidor = btnGuardarServidor;
    this.btnRegistrarNuevaEmpresa = btnRegistrarNuevaEmpresa;
    this.imageView4 = imageView4;
    this.imagenServidorAoncectado = imagenServidorAoncectado;
    this.lblTituloTituloConfiguracionServidor3 = lblTituloTituloConfiguracionServidor3;
    this.progressBar2 = progressBar2;
    this.scrollView2 = scrollView2;
    this.txtBaseDatosTITULO = txtBaseDatosTITULO;
    this.txtBaseDeDatos = txtBaseDeDatos;
    this.txtClaveServer = txtClaveServer;
    this.txtClaveServerTITULO = txtClaveServerTITULO;
    this.txtPuertoServer = txtPuertoServer;
    this.txtPuertoServerTITULO = txtPuertoServerTITULO;
    this.txtServidor = txtServidor;
    this.txtTituloServidor = txtTituloServidor;
    this.txtUsuarioServer = txtUsuarioServer;
    this.txtUsuarioServerTITULO = txtUsuarioServerTITULO;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same object that was cast and stored in bind, the view to place on screen.
    return rootView;
  }

  @NonNull
  public static ActivityServidorBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes are not applied against a
    // container and the caller must attach the returned tree itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityServidorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here regardless of attachToParent, so inflate returns the layout's own
    // root rather than parent; parent still shapes the root's layout params.
    View root = inflater.inflate(R.layout.activity_servidor, parent, false);
    // Calls addView directly, so attachToParent true with a null parent throws
    // NullPointerException here before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs only after attaching, so a lookup failure leaves the root already added to parent.
    return bind(root);
  }

  /**
   * rootView must be a ConstraintLayout containing all twenty ids below; a different root type
   * fails with ClassCastException at construction, after all lookups have passed.
   */
  @NonNull
  public static ActivityServidorBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Acts as a single exit for failures: each null result breaks out with id left on the failing
    // id, while success returns from within, so the code after the block is reached only on a
    // missing view.
    missingId: {
      // The R.id names use underscores and differ from the field names, and the lookup goes by the
      // id, so renaming an id in the layout must be matched here.
      id = R.id.btn_CerrarServer3;
      Button btnCerrarServer3 = ViewBindings.findChildViewById(rootView, id);
      if (btnCerrarServer3 == null) {
        break missingId;
      }

      id = R.id.btn_ConfiguraServidorQR;
      Button btnConfiguraServidorQR = ViewBindings.findChildViewById(rootView, id);
      if (btnConfiguraServidorQR == null) {
        break missingId;
      }

      id = R.id.btn_ConfiguraServidorQR_file;
      Button btnConfiguraServidorQRFile = ViewBindings.findChildViewById(rootView, id);
      if (btnConfiguraServidorQRFile == null) {
        break missingId;
      }

      id = R.id.btn_GuardarServidor;
      Button btnGuardarServidor = ViewBindings.findChildViewById(rootView, id);
      if (btnGuardarServidor == null) {
        break missingId;
      }

      id = R.id.btn_RegistrarNuevaEmpresa;
      Button btnRegistrarNuevaEmpresa = ViewBindings.findChildViewById(rootView, id);
      if (btnRegistrarNuevaEmpresa == null) {
        break missingId;
      }

      id = R.id.imageView4;
      ImageView imageView4 = ViewBindings.findChildViewById(rootView, id);
      if (imageView4 == null) {
        break missingId;
      }

      id = R.id.imagen_servidor_aoncectado;
      ImageView imagenServidorAoncectado = ViewBindings.findChildViewById(rootView, id);
      if (imagenServidorAoncectado == null) {
        break missingId;
      }

      // Checked eighth: if this label and txtServidor were both missing, id would still hold this
      // label's id at the break, so the message names the label, not the text field.
      id = R.id.lbl_TituloTituloConfiguracionServidor3;
      TextView lblTituloTituloConfiguracionServidor3 = ViewBindings.findChildViewById(rootView, id);
      if (lblTituloTituloConfiguracionServidor3 == null) {
        break missingId;
      }

      id = R.id.progressBar2;
      ProgressBar progressBar2 = ViewBindings.findChildViewById(rootView, id);
      if (progressBar2 == null) {
        break missingId;
      }

      id = R.id.scrollView2;
      ScrollView scrollView2 = ViewBindings.findChildViewById(rootView, id);
      if (scrollView2 == null) {
        break missingId;
      }

      id = R.id.txt_BaseDatos_TITULO;
      TextInputLayout txtBaseDatosTITULO = ViewBindings.findChildViewById(rootView, id);
      if (txtBaseDatosTITULO == null) {
        break missingId;
      }

      id = R.id.txt_BaseDeDatos;
      EditText txtBaseDeDatos = ViewBindings.findChildViewById(rootView, id);
      if (txtBaseDeDatos == null) {
        break missingId;
      }

      id = R.id.txt_ClaveServer;
      EditText txtClaveServer = ViewBindings.findChildViewById(rootView, id);
      if (txtClaveServer == null) {
        break missingId;
      }

      id = R.id.txt_ClaveServer_TITULO;
      TextInputLayout txtClaveServerTITULO = ViewBindings.findChildViewById(rootView, id);
      if (txtClaveServerTITULO == null) {
        break missingId;
      }

      id = R.id.txt_PuertoServer;
      EditText txtPuertoServer = ViewBindings.findChildViewById(rootView, id);
      if (txtPuertoServer == null) {
        break missingId;
      }

      id = R.id.txt_PuertoServer_TITULO;
      TextInputLayout txtPuertoServerTITULO = ViewBindings.findChildViewById(rootView, id);
      if (txtPuertoServerTITULO == null) {
        break missingId;
      }

      id = R.id.txt_Servidor;
      EditText txtServidor = ViewBindings.findChildViewById(rootView, id);
      if (txtServidor == null) {
        break missingId;
      }

      id = R.id.txt_Titulo_Servidor;
      TextInputLayout txtTituloServidor = ViewBindings.findChildViewById(rootView, id);
      if (txtTituloServidor == null) {
        break missingId;
      }

      id = R.id.txt_UsuarioServer;
      EditText txtUsuarioServer = ViewBindings.findChildViewById(rootView, id);
      if (txtUsuarioServer == null) {
        break missingId;
      }

      id = R.id.txt_UsuarioServer_TITULO;
      TextInputLayout txtUsuarioServerTITULO = ViewBindings.findChildViewById(rootView, id);
      if (txtUsuarioServerTITULO == null) {
        break missingId;
      }

      // The cast happens only here, after every child lookup, so a wrong root type is reported
      // after a missing child would have been.
      return new ActivityServidorBinding((ConstraintLayout) rootView, btnCerrarServer3,
          btnConfiguraServidorQR, btnConfiguraServidorQRFile, btnGuardarServidor,
          btnRegistrarNuevaEmpresa, imageView4, imagenServidorAoncectado,
          lblTituloTituloConfiguracionServidor3, progressBar2, scrollView2, txtBaseDatosTITULO,
          txtBaseDeDatos, txtClaveServer, txtClaveServerTITULO, txtPuertoServer,
          txtPuertoServerTITULO, txtServidor, txtTituloServidor, txtUsuarioServer,
          txtUsuarioServerTITULO);
    }
    // getResourceName turns the failing numeric id into its package:type/entry name so the message
    // says which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Failures surface as NullPointerException, so callers that want to tolerate a layout mismatch
    // must catch that exception type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
